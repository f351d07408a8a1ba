/*
 * Shows the user's wallet figures and links to the other wallet screens: security settings, bank
 * cards, recharge, withdraw, red envelope bills and the transaction record. initData asks the
 * presenter for wallet info, and the presenter answers through getWalletInfo, which fills the
 * balance, total and income views. Because useEventBus returns true, an UpdateWalletInfoEvent
 * posted from elsewhere repeats the same request on the main thread, so the figures refresh after
 * other screens change them.
 */
package com.talvatec.funning.android.ui.activity.wallet

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.wallet.WalletInfoBean
import com.talvatec.funning.android.eventbus.wallet.UpdateWalletInfoEvent
import com.talvatec.funning.android.ui.activity.user.safety.SafetySettingActivity
import com.talvatec.funning.android.ui.activity.wallet.bankcard.BankcardListActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.RedEnvelopeBillsActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.TransactionRecordActivity
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.WalletContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.WalletModel
import com.talvatec.funning.android.ui.activity.wallet.mvp.presenter.WalletPresenter
import com.talvatec.funning.android.ui.activity.wallet.recharge.RechargeActivity
import com.talvatec.funning.android.ui.activity.wallet.withdraw.WithdrawActivity

import kotlinx.android.synthetic.main.activity_wallet.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：钱包页
 */
class WalletActivity : BaseMvpActivity<WalletModel, WalletContract.View, WalletPresenter>(), WalletContract.View {
    override fun createPresenter(): WalletPresenter {
        // The activity is passed both as the contract view and as a further argument, and each
        // presenter gets its own new WalletModel.
        return WalletPresenter(this, WalletModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_wallet
    }

    /**
     * onUpdateWalletInfoEvent only receives events if this stays true.
     */
    override fun useEventBus() = true

    override fun initToolBar() {
        setPageTitle(R.string.mine_account)
        // The safe call skips the menu setup if the layout has no ivToolbarMenu view.
        ivToolbarMenu?.apply {
            setImageResource(R.mipmap.ic_wallet_bill)
            setOnClickListener {
                //跳转交易记录页
                jumpTo(TransactionRecordActivity::class.java)
            }
        }
    }

    override fun initListener() {
        //安全设置
        tvSecuritySettings.setOnClickListener { jumpTo(SafetySettingActivity::class.java) }
        //银行卡
        tvBankcard.setOnClickListener { jumpTo(BankcardListActivity::class.java) }
        //充值
        llRecharge.setOnClickListener { jumpTo(RechargeActivity::class.java) }
        //提现
        tvAccountBalanceMoney.setOnClickListener { jumpTo(WithdrawActivity::class.java) }
        // The balance figure and the withdraw row both open the withdraw page.
        llWithdraw.setOnClickListener { jumpTo(WithdrawActivity::class.java) }
        //红包
        tvEnvelope.setOnClickListener { jumpTo(RedEnvelopeBillsActivity::class.java) }
    }

    override fun initData() {
        // This only starts the request, and the figures arrive later through getWalletInfo.
        mPresenter.getWalletInfo()
    }

    /**
     * 接口回调：钱包信息
     */
    override fun getWalletInfo(walletInfo: WalletInfoBean) {
        //账户余额
        tvAccountBalanceMoney.text = walletInfo.accountBalance
        //账户总额
        tvAccountTotalMoney.text = getString(R.string.account_total_money_x, walletInfo.accountTotalMoney)
        //总收益
        tvTotalIncome.text = getString(R.string.total_earnings_x, walletInfo.totalIncome)
    }

    /**
     * 更新钱包信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletInfoEvent(event: UpdateWalletInfoEvent) {
        // The event's contents are not read, so any post of this event causes a full reload from
        // the presenter.
        mPresenter.getWalletInfo()
    }
}
