/*
 * Lets a user reset a password with a phone number, an SMS code and a new password, checking each
 * field locally before handing it to the presenter. Tapping the code link checks the phone number
 * and asks the presenter for a code. The reply comes back through onSmsCodeSendSuccess, which
 * starts a 60-step countdown on that same link only when the status is 1. The timer is built in
 * initView and cancelled in onDestroy, so initView must run before either of them uses it.
 */
package com.talvatec.funning.android.ui.activity.login

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.ui.activity.login.mvp.contract.ForgetPasswordContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.ForgetPasswordModel
import com.talvatec.funning.android.ui.activity.login.mvp.presenter.ForgetPasswordPresenter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.AndroidBug5497Workaround
import com.talvatec.funning.android.utils.HiCountdownTimer
import com.talvatec.funning.android.utils.MobileUtils

class ForgetPasswordActivity : BaseMvpActivity<ForgetPasswordModel, ForgetPasswordContract.View,
        ForgetPasswordPresenter>(), ForgetPasswordContract.View {

    /**
     * Declared lateinit and assigned in initView, so onSmsCodeSendSuccess or onDestroy would throw
     * if either ran before initView.
     */
    private lateinit var mCountdownTimer: HiCountdownTimer//计数器

    override fun createPresenter(): ForgetPasswordPresenter {
        return ForgetPasswordPresenter(this,ForgetPasswordModel(),this)
    }

    override fun initToolBar() {
        showToolbarLine(false)
    }

    override fun initView() {
        val tvGetVerificationCode = findViewById<AppCompatTextView>(R.id.tvGetVerificationCode)
        // The countdown is attached to the same text view that the user taps to request a code,
        // with 60 as its count.
        mCountdownTimer = HiCountdownTimer(tvGetVerificationCode, 60)

        AndroidBug5497Workaround.assistActivity(this) //避免软键盘挡住输入框
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvGetVerificationCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phoneNum = findViewById<ClearEditText>(R.id.etPhoneNumber).strText
                // An empty number is caught before the format check, so an empty field shows the
                // input prompt rather than the format warning.
                if (TextUtils.isEmpty(phoneNum)) {
                    showTipToastWarning(getString(R.string.input_phone_number))
                    return
                }
                if (!MobileUtils.isMobile(phoneNum)) {
                    showToastWarning(getString(R.string.phone_number_not_roles))
                    return
                }
                mPresenter.getSmsCode(phoneNum)
            }
        })

        findViewById<AppCompatButton>(R.id.btnComplete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetPassword()
            }
        })
    }

    //确定 点击事件
    private fun resetPassword() {
        // The checks run in order: phone empty, phone format, code empty, password empty. The
        // first failure shows its warning and returns, so at most one warning appears per tap.
        if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPhoneNumber).strText)) {
            showTipToastWarning(getString(R.string.input_phone_number))
            return
        }
        if (!MobileUtils.isMobile(findViewById<ClearEditText>(R.id.etPhoneNumber).strText)) {
            showToastWarning(getString(R.string.phone_number_not_roles))
            return
        }
        if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etVerificationCode).strText)) {
            showTipToastWarning(getString(R.string.input_verification_code))
            return
        }
        // The password is only checked for emptiness; no length or strength rule is applied here.
        if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPassword).strText)) {
            showTipToastWarning(getString(R.string.please_setting_password))
            return
        }
        // The fields are read again for this call, so the presenter gets whatever the views hold
        // at this moment.
        mPresenter.resetPassword(
            findViewById<ClearEditText>(R.id.etPhoneNumber).strText,
            findViewById<ClearEditText>(R.id.etVerificationCode).strText,
            findViewById<ClearEditText>(R.id.etPassword).strText
        )
    }

    override fun onSmsCodeSendSuccess(smsCodeBean: SmsCodeBean) {
        // Only status 1 counts as sent and starts the countdown; any other status, for example 0,
        // shows the not-signed-up warning and leaves the link untouched.
        if (smsCodeBean.status == 1) {
            showTipToastSuccess(getString(R.string.send_success))
            mCountdownTimer.start()
        } else {
            showToastWarning(getString(R.string.phone_number_not_sign_up))
        }

    }

    override fun onDestroy() {
        // The timer is cancelled before the base class teardown runs.
        mCountdownTimer.cancel()
        super.onDestroy()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_forgot_password
    }
}
