/*
 * Renders red envelope bill rows. isMySend changes what the first text shows, so it should be set
 * before rows bind. envelopeType 1 shows the normal label, and any other value shows the pin
 * label.
 */
package com.talvatec.funning.android.ui.activity.wallet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeBillsBean

/**
 * 功能：红包账单适配器
 */
class RedEnvelopeBillsAdapter : BaseQuickAdapter<RedEnvelopeBillsBean, BaseViewHolder>(R.layout.item_red_envelope_bills_rv) {
    /**
     * 是否是我的发送
     */
    var isMySend = false

    /**
     * For each row, the type text and the yuan-formatted amount are built from string resources
     * through the adapter's context.
     */
    override fun convert(holder: BaseViewHolder, item: RedEnvelopeBillsBean) {
        //昵称
        if (isMySend)
            // For sent envelopes, the opened count and total count fill the format string, for
            // example openCount 3 and count 5.
            holder.setText(R.id.tvNickName, context.getString(R.string.red_envelope_received_count_x, item.openCount, item.count))
        else
            holder.setText(R.id.tvNickName, item.nickName)
        //类型
        holder.setText(
            R.id.tvType,
            if (item.envelopeType == 1) context.getString(R.string.red_envelope_normal)
            else context.getString(R.string.red_envelope_pin)
        )
        //时间
        holder.setText(R.id.tvTime, item.createTime)
        //金额
        holder.setText(R.id.tvAmount, context.getString(R.string.price_yuan_x, item.amount))
    }
}
