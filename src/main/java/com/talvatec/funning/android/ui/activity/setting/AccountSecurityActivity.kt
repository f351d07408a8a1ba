/*
 * Shows the account and security screen, linking out to the cancel-account, change-phone and
 * change-password screens and toggling the Wx binding. The Wx flag stored in SpUserManager sets
 * the status label in initData and decides which branch a tap on the Wx row takes. The presenter
 * does the bind or unbind work and reports back through onBindingWx or onUnBindingWx. Those
 * callbacks update the label and save the flag, so the next tap and the next visit see the new
 * state.
 */
package com.talvatec.funning.android.ui.activity.setting

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.setting.account.CancelAccountActivity
import com.talvatec.funning.android.ui.activity.setting.account.ChangeLoginPwdActivity
import com.talvatec.funning.android.ui.activity.setting.account.ChangePhoneActivity
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.AccountSecurityContract
import com.talvatec.funning.android.ui.activity.setting.mvp.model.AccountSecurityModel
import com.talvatec.funning.android.ui.activity.setting.mvp.presenter.AccountSecurityPresenter
import com.talvatec.funning.android.ui.pop.HiPromptPopup

/**
 * @desc : 账号与安全
 */
class AccountSecurityActivity : BaseMvpActivity<AccountSecurityModel, AccountSecurityContract.View, AccountSecurityPresenter>(), AccountSecurityContract.View {
    override fun setLayoutResId(): Int {
        return R.layout.activity_account_security
    }

    override fun createPresenter(): AccountSecurityPresenter {
        return AccountSecurityPresenter(this, AccountSecurityModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.account_safety)
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvCancelAccount).setOnClickListener { jumpTo(CancelAccountActivity::class.java) }
        findViewById<AppCompatTextView>(R.id.tvCancelAccount).setOnClickListener { jumpTo(CancelAccountActivity::class.java) }

        // An account that is already bound asks for confirmation first and unbinds only from the
        // popup's red action. An unbound account goes straight to wxAuthor with this activity.
        findViewById<RelativeLayout>(R.id.rlBindingWx).setOnClickListener {
            if (SpUserManager.getInstance().isBindingWx()) {
                HiPromptPopup(this)
                        .setMessage(getString(R.string.unbinding_wx_hint))
                        .setPostListener(getString(R.string.unbinding), R.color.red_C30F25, View.OnClickListener {
                            mPresenter.unBindingWx()
                        })
                        .showPopupWindow()
            }else{
                mPresenter.wxAuthor(this)
            }
        }

        findViewById<AppCompatTextView>(R.id.tvChangePhone).setOnClickListener { jumpTo(ChangePhoneActivity::class.java) }
        findViewById<AppCompatTextView>(R.id.tvChangePassword).setOnClickListener { jumpTo(ChangeLoginPwdActivity::class.java) }
    }

    override fun initData() {
        // The label comes only from the locally saved flag; no request is made here.
        if (SpUserManager.getInstance().isBindingWx()){
            findViewById<AppCompatTextView>(R.id.tvBindingWxStatus).text = getString(R.string.has_binding)
        }else{
            findViewById<AppCompatTextView>(R.id.tvBindingWxStatus).text = getString(R.string.press_binding)
        }
    }

    override fun onBindingWx() {
        findViewById<AppCompatTextView>(R.id.tvBindingWxStatus).text = getString(R.string.has_binding)
        // Saving true is what makes the next tap on the Wx row show the unbind prompt instead of
        // starting authorization again.
        SpUserManager.getInstance().saveBindingWxStatus(true)
    }

    override fun onUnBindingWx() {
        findViewById<AppCompatTextView>(R.id.tvBindingWxStatus).text = getString(R.string.press_binding)
        // Saving false sends the next tap on the Wx row back to wxAuthor.
        SpUserManager.getInstance().saveBindingWxStatus(false)
    }

}
