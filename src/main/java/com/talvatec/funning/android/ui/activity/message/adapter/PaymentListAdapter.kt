/*
 * Renders the entries of a payment attachment's list, one row per ListBean. Each row writes the
 * bean's key and value into the two text views of item_payment_msg_list, and the given list
 * becomes the adapter's data.
 */
package com.talvatec.funning.android.ui.activity.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.nim.msg.attachment.PaymentMsgAttachment

class PaymentListAdapter(list: MutableList<PaymentMsgAttachment.ListBean>) :
    BaseQuickAdapter<PaymentMsgAttachment.ListBean, BaseViewHolder>(R.layout.item_payment_msg_list, list) {

    override fun convert(holder: BaseViewHolder, item: PaymentMsgAttachment.ListBean) {
        holder.setText(R.id.tvPayItemKey, item.key)
        holder.setText(R.id.tvPayItemValue, item.value)
    }
}
