/*
 * Lists bank cards for withdrawal with the bank icon, the bank name with the account's last four
 * characters, and a check icon that is filled only for the card whose id equals selectBankcardId.
 */
package com.talvatec.funning.android.ui.pop.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.bankcard.BankcardListBean
import com.talvatec.funning.android.glide.HiGlide

class WithdrawalWayAdapter : BaseQuickAdapter<BankcardListBean, BaseViewHolder>(R.layout.item_withdrawal_way_rv, null) {

    /**
     * Assigning this does not redraw rows; the caller must notify the adapter.
     */
    var selectBankcardId:String = ""

    override fun convert(holder: BaseViewHolder, item: BankcardListBean) {
        val rivIcon: RoundedImageView = holder.getView(R.id.rivIcon)
        HiGlide.getInstance().displayBankIcon(rivIcon,item.bankIcon)
        if (!TextUtils.isEmpty(item.account)){
            // show only the last four digits of the account
            val int = item.account!!.length - 4
            // For account "6222123456781234", the index is 16 - 4 = 12 and the substring is
            // "1234".
            val substring = item.account!!.substring(int)
            holder.setText(R.id.tvBankInfo,context.getString(R.string.bankcard_info_x,item.bankName,substring))
        }
        holder.setImageResource(R.id.ivSelect,if (selectBankcardId == item.id) R.mipmap.ic_check_accent_select else R.mipmap.ic_check_accent_normal)
    }
}
