/*
 * Binds each payment-assistant message into a row that shows the formatted message time plus the
 * title, description, amount and key/value list of its PaymentMsgAttachment. The three text fields
 * and the nested adapter are cleared before anything is filled, so every row starts blank. When
 * the attachment is missing or of another type, only the time is shown. The nested rows go into
 * rvList through PaymentListAdapter.
 */
package com.talvatec.funning.android.ui.activity.message.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.nim.msg.attachment.PaymentMsgAttachment
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.HLog

class PaymentAssistantAdapter : BaseQuickAdapter<IMMessage, BaseViewHolder>(R.layout.item_payment_assistant_msg) {
    override fun convert(holder: BaseViewHolder, item: IMMessage) {
        holder.setText(R.id.tvMsgTime, ChatTimeUtils.formatMsgTime(item.time))
        HLog.i("支付助手  消息   ${item.attachStr}")
        // Rows are recycled, so values from the previously bound message are wiped here before
        // this message's attachment is read.
        holder.setText(R.id.tvTitle, "")
        holder.setText(R.id.tvDesc, "")
        holder.setText(R.id.tvAmount, "")
        holder.getView<RecyclerView>(R.id.rvList).adapter = null
        // A null attachment, or one that is not a PaymentMsgAttachment, skips the whole block and
        // leaves the cleared fields empty.
        item.attachment?.let { attachment ->
            if (attachment is PaymentMsgAttachment) {
                holder.setText(R.id.tvTitle, attachment.title)
                holder.setText(R.id.tvDesc, attachment.desc)
                holder.setText(R.id.tvAmount, attachment.amount)
                HLog.i("支付信息   ：  ${attachment.list?.size}")
                // When list is null, rvList stays empty. Otherwise a new layout manager and a
                // new PaymentListAdapter are set on every bind.
                attachment.list?.let {
                    val recyclerView = holder.getView<RecyclerView>(R.id.rvList)
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = PaymentListAdapter(it.toMutableList())
                }
            }
        }
    }
}
