/*
 * Runs the withdrawal screen. initData asks the presenter for the card list, and onGetBankcardList
 * stores the card limit, the Zfb info and the cards, then shows the first card as the default.
 * Tapping the withdraw-way row passes the stored count, list and selected id to a
 * WithdrawWayPopup, which calls back into onWithdrawToBankcard or onWithdrawToZfb. The selected
 * card id is shared state: both the load callback and the popup choice write it, and the popup
 * only sees data that has already loaded.
 */
package com.talvatec.funning.android.ui.activity.wallet.withdraw

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.beans.bankcard.BankcardListBean
import com.talvatec.funning.android.beans.bankcard.ZfbInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.WithdrawContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.WithdrawModel
import com.talvatec.funning.android.ui.activity.wallet.mvp.presenter.WithdrawPresenter
import com.talvatec.funning.android.ui.pop.WithdrawWayPopup

/**
 * Serves both as the MVP view the presenter reports to and as the listener the popup calls back
 * into.
 */
class WithdrawActivity :
    BaseMvpActivity<WithdrawModel, WithdrawContract.View, WithdrawPresenter>(),
    WithdrawContract.View,
    WithdrawWayPopup.OnWithdrawWayListener {

    //银行卡列表
    private val mBankcardList = ArrayList<BankcardListBean>()

    //最大银行卡数量
    private var mMaxBankcardCount = 0

    //已选择的银行卡ID
    private var mSelectBankcardId = ""

    //支付宝信息
    private var mZfbInfo: ZfbInfoBean? = null

    //提现方式弹窗
    private var mWithdrawWayPopup: WithdrawWayPopup? = null

    override fun createPresenter(): WithdrawPresenter {
        return WithdrawPresenter(this, WithdrawModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.withdrawal)
    }

    override fun initView() {
        mWithdrawWayPopup = WithdrawWayPopup(myContext)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.llWithdrawWay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mWithdrawWayPopup == null) {
                    mWithdrawWayPopup = WithdrawWayPopup(myContext)
                }
                // Listener and data are set again on each tap, so the popup shows the current list
                // and selection even when loading finished after initView.
                mWithdrawWayPopup?.let {
                    it.setOnWithdrawWayListener(this@WithdrawActivity)
                    it.setWithdrawWayData(mMaxBankcardCount, mBankcardList, mSelectBankcardId)
                    it.showPopupWindow()
                }
            }
        })
    }

    /**
     * 提现到支付宝
     */
    override fun onWithdrawToZfb() {
        // mZfbInfo is filled only by onGetBankcardList, so this warns and stops when loading has
        // not returned yet or returned no Zfb info.
        if (mZfbInfo == null) {
            showToastWarning("需要绑定支付宝")
            return
        }

        showToastSuccess("提现到支付宝")
    }

    /**
     * 提现到银行卡
     * @param bankcardInfo 银行卡信息
     */
    override fun onWithdrawToBankcard(bankcardInfo: BankcardListBean) {
        showToastSuccess("提现到银行卡")
        // Stores the choice so the next popup opening marks this card as selected.
        mSelectBankcardId = bankcardInfo.id
        // Keeps only the last four characters of the account; for example, a 19-character account
        // ending in 5678 gives substring(15), which is "5678".
        val bankcardLastFour = bankcardInfo.account.substring(bankcardInfo.account.length - 4)

        // 显示银行卡图标
        HiGlide.getInstance().displayBankIcon(findViewById<RoundedImageView>(R.id.ivBankIcon), bankcardInfo.bankIcon)

        // 显示银行信息
        findViewById<AppCompatTextView>(R.id.tvBankcardInfo).text = getString(
            R.string.bankcard_all_info_x,
            bankcardInfo.bankName,
            bankcardInfo.cardType,
            bankcardLastFour
        )
    }

    override fun initData() {
        //获取可提现的银行卡列表
        mPresenter.getBankcardList(false)
    }

    override fun onGetBankcardList(bankcardBean: BankcardBean) {
        // Count and Zfb info are updated on every load, even when the card list is empty.
        mMaxBankcardCount = bankcardBean.count
        mZfbInfo = bankcardBean.zfbInfo

        // When the returned list is empty, the earlier list, selection and displayed card stay as
        // they were.
        if (bankcardBean.bankcardList.isNotEmpty()) {
            // The first card becomes both the displayed card and the default selection.
            val bankcardInfo = bankcardBean.bankcardList[0]
            val bankcardLastFour = bankcardInfo.account.substring(bankcardInfo.account.length - 4)

            // 显示银行卡图标
            HiGlide.getInstance().displayBankIcon(findViewById<RoundedImageView>(R.id.ivBankIcon), bankcardInfo.bankIcon)

            // 显示银行信息
            findViewById<AppCompatTextView>(R.id.tvBankcardInfo).text = getString(
                R.string.bankcard_all_info_x,
                bankcardInfo.bankName,
                bankcardInfo.cardType,
                bankcardLastFour
            )

            // Replaces the contents in place, because the field is a val list.
            mBankcardList.clear()
            mBankcardList.addAll(bankcardBean.bankcardList)
            mSelectBankcardId = bankcardBean.bankcardList[0].id
        }
    }

    override fun setLayoutResId() = R.layout.activity_widthdrawal
}
