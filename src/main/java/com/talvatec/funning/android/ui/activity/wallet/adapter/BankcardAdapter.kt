/*
 * Binds bank card rows for the card list. Each row gets an icon through HiGlide, the bank name,
 * the card type and the account. Taps on the unbind view are routed to the host's child-click
 * listener rather than handled here.
 */
package com.talvatec.funning.android.ui.activity.wallet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.bankcard.BankcardListBean
import com.talvatec.funning.android.glide.HiGlide

/**
 * 功能：银行卡适配器
 */
class BankcardAdapter(list: MutableList<BankcardListBean>) :
    BaseQuickAdapter<BankcardListBean, BaseViewHolder>(R.layout.item_bank_card_item, list) {

    init {
        // Registering tvUnBind sends its taps to the adapter's child-click listener instead of the
        // item click listener.
        addChildClickViewIds(R.id.tvUnBind)
    }

    /**
     * The account is shown exactly as it is in the bean, with no formatting applied here.
     */
    override fun convert(holder: BaseViewHolder, item: BankcardListBean) {
        //加载图标
        HiGlide.getInstance().displayBankIcon(holder.getView<RoundedImageView>(R.id.ivIcon), item.bankIcon)
        //银行名称
        holder.setText(R.id.tvName, item.bankName)
        //卡类型
        holder.setText(R.id.tvType, item.cardType)
        //卡号
        holder.setText(R.id.tvNumber, item.account)
    }
}
