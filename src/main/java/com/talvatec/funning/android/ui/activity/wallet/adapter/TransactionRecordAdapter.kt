/*
 * Renders transaction record rows. billType decides the sign and colour of the amount: 1 shows a
 * plus sign in gold, and any other value shows a minus sign in grey.
 */
package com.talvatec.funning.android.ui.activity.wallet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.wallet.TransactionRecordBean

/**
 * 功能：交易记录适配器
 */
class TransactionRecordAdapter : BaseQuickAdapter<TransactionRecordBean.ListBean, BaseViewHolder>(R.layout.item_transaction_record_rv) {
    /**
     * The name view gets remarks and the description view gets toName.
     */
    override fun convert(holder: BaseViewHolder, item: TransactionRecordBean.ListBean) {
        //名称
        holder.setText(R.id.tvName, item.remarks)
        //备注
        holder.setText(R.id.tvDesc, item.toName)
        //时间
        holder.setText(R.id.tvTime, item.createTime)
        //金额
        if (item.billType == 1) {
            // The sign is joined to amount as plain text, so an amount of 12.50 shows as +12.50.
            holder.setText(R.id.tvAmount, "+" + item.amount)
            holder.setTextColorRes(R.id.tvAmount, R.color.gold_CEA377)
        } else {
            holder.setText(R.id.tvAmount, "-" + item.amount)
            // Every billType other than 1, including unexpected codes, is shown as outgoing.
            holder.setTextColorRes(R.id.tvAmount, R.color.text_color_DDDDDD)
        }
    }
}
