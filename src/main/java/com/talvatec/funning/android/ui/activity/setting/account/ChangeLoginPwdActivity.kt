/*
 * Lets the user change the login password by requesting a verification code for the current phone
 * and then submitting that code with a new password. The toolbar's confirm item runs local checks
 * on the three input fields and calls the presenter only when all of them pass. When the presenter
 * reports that a code was sent, a countdown starts on the code button. That timer is reused for
 * later requests and cancelled in onDestroy.
 */
package com.talvatec.funning.android.ui.activity.setting.account

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.ChangeLoginPwdAtContract
import com.talvatec.funning.android.ui.activity.setting.mvp.model.ChangeLoginPwdAtModel
import com.talvatec.funning.android.ui.activity.setting.mvp.presenter.ChangeLoginPwdAtPresenter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.HiCountdownTimer
import com.talvatec.funning.android.utils.UITools

/**
 * @desc : 修改登录密码
 */
class ChangeLoginPwdActivity : BaseMvpActivity<ChangeLoginPwdAtModel, ChangeLoginPwdAtContract.View, ChangeLoginPwdAtPresenter>(), ChangeLoginPwdAtContract.View {
    private var mCountdownTimer: HiCountdownTimer? = null

    override fun setLayoutResId(): Int {
        return R.layout.activity_change_login_pwd
    }

    override fun createPresenter(): ChangeLoginPwdAtPresenter {
        return ChangeLoginPwdAtPresenter(this, ChangeLoginPwdAtModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.change_password)
        // If the menu view is null, there is no confirm action and changePassword is never
        // reached.
        getTvToolbarMenu()?.apply {
            setText(R.string.confirm)
            setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            setOnClickListener {
                changePassword()
            }
        }
    }

    override fun initView() {
        // The hint with the phone number is set only when a number is stored; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(SpUserManager.getInstance().phoneNumber)) {
            findViewById<AppCompatTextView>(R.id.tvHint).text = getString(R.string.change_password_hint, SpUserManager.getInstance().phoneNumber)
        }
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvGetOldVerifyCode).setOnClickListener { mPresenter.getOldPhoneVerificationCode() }
    }

    /**
     * Checks run in order and stop at the first failure with a single warning toast, so an empty
     * code is reported before a short password. A new password of "abc12" (5 chars) fails the
     * length check and "abc123" passes. The confirm field must then match exactly, and only the
     * code and the new password reach the presenter.
     */
    private fun changePassword() {
        if (findViewById<ClearEditText>(R.id.etOldVerifyCode).text.toString().isEmpty()) {
            showTipToastWarning(getString(R.string.input_verification_code))
        } else if (findViewById<ClearEditText>(R.id.etNewPassword).text.toString().isEmpty()) {
            showTipToastWarning(getString(R.string.input_new_password))
        } else if (findViewById<ClearEditText>(R.id.etNewPassword).editableText.length < 6) {
            showTipToastWarning(getString(R.string.input_new_password_length_6_error))
        } else if (findViewById<ClearEditText>(R.id.etConfirmNewPassword).text.toString().isEmpty()) {
            showTipToastWarning(getString(R.string.confirm_input_new_password))
        } else if (findViewById<ClearEditText>(R.id.etConfirmNewPassword).text.toString() != findViewById<ClearEditText>(R.id.etNewPassword).text.toString()) {
            showTipToastWarning(getString(R.string.new_password_not_same))
        } else {
            mPresenter.changePassword(findViewById<ClearEditText>(R.id.etOldVerifyCode).text.toString(),
                findViewById<ClearEditText>(R.id.etNewPassword).text.toString())
        }
    }

    override fun onGetOldPhoneVerificationCode() {
        // The timer is created only on the first successful request and restarted on later ones.
        if (mCountdownTimer == null) {
            mCountdownTimer = HiCountdownTimer(findViewById(R.id.tvGetOldVerifyCode), 60)
        }
        mCountdownTimer?.start()
    }

    override fun onDestroy() {
        // The timer is null when no code was ever requested, and ?. then skips the cancel.
        mCountdownTimer?.cancel()
        super.onDestroy()
    }

}
