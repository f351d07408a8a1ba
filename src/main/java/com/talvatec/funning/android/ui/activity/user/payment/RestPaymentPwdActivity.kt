/*
 * Resets a payment password with an SMS verification code instead of the old password. initView
 * builds a 60-second countdown tied to the get-code text view, and initData shows the stored phone
 * number when one exists. Tapping the get-code view calls sendSmsCode, which starts the countdown
 * only after the server reports success. The confirm button checks that a code was entered and
 * that the new password has at least 6 characters, then resetPaymentPwd posts type 3 with both
 * values to the same endpoint the change screen calls with type 2.
 */
package com.talvatec.funning.android.ui.activity.user.payment

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.HiCountdownTimer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

/**
 * 重置支付密码
 */
class RestPaymentPwdActivity : BaseActivity() {

    /**
     * Assigned in initView, and read by onDestroy and by the success path of sendSmsCode, so as a
     * lateinit it must be set before either of them runs.
     */
    private lateinit var mCountdownTimer: HiCountdownTimer


    override fun onDestroy() {
        super.onDestroy()
        // Stops any countdown started by a successful sendSmsCode when the screen is destroyed.
        mCountdownTimer.cancel()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_res_payment_pwd
    }

    override fun initToolBar() {
        setPageTitle(R.string.find_payment_password)
    }

    override fun initView() {
        findViewById<ClearEditText>(R.id.etNewPwd).setHintFontSize(getString(R.string.input_new_password))
        val tvGetVerificationCode = findViewById<AppCompatTextView>(R.id.tvGetVerificationCode)
        //实例化计时器，60s倒计时
        mCountdownTimer = HiCountdownTimer(tvGetVerificationCode, 60)
    }

    override fun initListener() {
        // Each tap sends a new code request, and the countdown starts only when that request
        // succeeds.
        findViewById<AppCompatTextView>(R.id.tvGetVerificationCode).setOnClickListener {
            //获取验证码
            sendSmsCode()
        }
        findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            //验证码
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etVerificationCode).strText)) {
                showTipToastWarning(getString(R.string.input_verification_code))
                return@setOnClickListener
            }
            //验证新的支付密码
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etNewPwd).strText) || findViewById<ClearEditText>(R.id.etNewPwd).strText.length < 6) {
                showTipToastWarning(getString(R.string.input_new_pay_pwd_hint))
                return@setOnClickListener
            }

            //去重置支付密码
            resetPaymentPwd()
        }
    }

    override fun initData() {
        // When no number is stored, the phone label keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(SpUserManager.getInstance().phoneNumber)){
            findViewById<AppCompatTextView>(R.id.tvPhoneNumber).text = SpUserManager.getInstance().phoneNumber
        }
    }

    /**
     * 发送短信验证码
     */
    private fun sendSmsCode(){
        // Sends type 3 with no phone number in the body.
        RxHttp.postEncryptJson(UrlContract.Comm.AUTH_SMS_CODE)
            .add("type", 3)
            .asResultResponse(SmsCodeBean::class.java)
            .doOnSubscribe {
                showLoading(R.string.loading_sending)
            }
            .doFinally {
                hideLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(this))
            .subscribe({
                if (it.isSuccess) {
                    showToastSuccess(R.string.send_success)
                    //开始计时
                    mCountdownTimer.start()
                } else {
                    // Unlike the other calls, this passes code and msg separately rather than the
                    // whole result.
                    HttpErrorUtils.handleErrorCode(it.code, it.msg)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * 设置支付密码
     */
    private fun resetPaymentPwd() {
        // Sends the new password with the typed code. On success it records status 1 and closes,
        // just as the change screen does.
        RxHttp.postEncryptJson(UrlContract.User.OPT_PAYMENT_PWD)
            .add("type", 3)
            .add("newPayPwd", findViewById<ClearEditText>(R.id.etNewPwd).strText)
            .add("verifyCode", findViewById<ClearEditText>(R.id.etVerificationCode).strText)
            .asResultResponse(String::class.java)
            .doOnSubscribe {
                showLoading(R.string.loading_setting)
            }
            .doFinally {
                hideLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(this))
            .subscribe({
                if (it.isSuccess) {
                    showToastSuccess(R.string.change_success)
                    SpUserManager.getInstance().savePaymentPwdStatus(1)
                    finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }
}
