/*
 * Collects a phone number, SMS code and password, merges them with the WeChat profile passed in
 * the bundle, and asks the presenter to bind the account. The verification-code button asks the
 * presenter to send an SMS. onSendSmsCode then either starts a countdown on that button or, on a
 * non-zero status, offers a way back to the login screen. After a successful bind,
 * onBindingAccount logs into the NIM service with the returned user id and IM token and opens
 * MainActivity. If that NIM login fails, stored user info is cleared and showTips sends the user
 * back to login.
 */
package com.talvatec.funning.android.ui.activity.login.wx

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.beans.login.WxAuthorInfoBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.manager.ActivityManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.activity.login.mvp.contract.BindingAccountContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.BindingAccountModel
import com.talvatec.funning.android.ui.activity.login.mvp.presenter.BindingAccountPresenter
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import com.talvatec.funning.android.ui.pop.SingleTipsPop
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiCountdownTimer
import com.talvatec.funning.android.utils.MobileUtils
import java.util.HashMap

/**
 * 描述：绑定账号
 */
class BindingAccountActivity : BaseMvpActivity<BindingAccountModel, BindingAccountContract.View, BindingAccountPresenter>(), BindingAccountContract.View {

    /**
     * WeChat profile received under the key "content"; its nickname, avatar, gender and openid are
     * copied into the bind request.
     */
    private var mWxAuthorInfo: WxAuthorInfoBean? = null
    /**
     * Created on the first successful SMS send and reused for later sends, so the code button only
     * ever has one timer attached.
     */
    private var mCountdownTimer: HiCountdownTimer? = null

    override fun createPresenter(): BindingAccountPresenter {
        return BindingAccountPresenter(this, BindingAccountModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_binding_account
    }

    override fun initToolBar() {
        setPageTitle(R.string.binding_phone_number)
        showToolbarLine(false)
    }

    override fun initBundle(bundle: Bundle) {
        mWxAuthorInfo = bundle.getSerializable("content") as WxAuthorInfoBean
        if (mWxAuthorInfo == null) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initListener() {
        // Before a code is requested, an empty phone number and a number MobileUtils rejects each
        // show a warning and return without calling the presenter.
        findViewById<AppCompatTextView>(R.id.tvGetVerificationCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPhoneNumber).strText)) {
                    showTipToastWarning(getString(R.string.input_phone_number))
                    return
                }
                if (!MobileUtils.isMobile(findViewById<ClearEditText>(R.id.etPhoneNumber).strText)) {
                    showToastWarning(getString(R.string.phone_number_not_roles))
                    return
                }
                mPresenter?.sendSmsCode(findViewById<ClearEditText>(R.id.etPhoneNumber).strText)
            }
        })

        // Checks run in a fixed order: phone empty, phone format, code empty, password empty. The
        // first failing check shows its warning and stops, and the map is built only when all of
        // them pass.
        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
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
                if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPassword).strText)) {
                    showTipToastWarning(getString(R.string.please_setting_password))
                    return
                }
                val params: MutableMap<String, Any> = HashMap()
                params["phone"] = findViewById<ClearEditText>(R.id.etPhoneNumber).strText
                params["verifyCode"] = findViewById<ClearEditText>(R.id.etVerificationCode).strText
                params["password"] = findViewById<ClearEditText>(R.id.etPassword).strText
                // When the profile is null, the request carries only phone, verifyCode and
                // password.
                mWxAuthorInfo?.let {
                    params["nickName"] = it.nickname
                    params["avatar"] = it.avatarUrl
                    // Gender text becomes a numeric code: "男" gives 1, "女" gives 2, and any other
                    // value gives 0.
                    params["gender"] = when (it.gender) {
                        "男" -> 1
                        "女" -> 2
                        else -> 0
                    }
                    params["openId"] = it.openid
                    HLog.d("信息： $it")
                }
                mPresenter?.bindingAccount(params)
            }
        })
    }

    /**
     * 发送验证码 回调
     */
    override fun onSendSmsCode(smsCodeBean: SmsCodeBean) {
        // Status 0 is the only success case. Any other status opens a prompt whose login action
        // closes every activity and opens LoginActivity.
        if (smsCodeBean.status == 0) {
            showTipToastSuccess(getString(R.string.send_success))

            // Reusing the same timer means a repeat send restarts the existing countdown rather
            // than stacking a second one on the button.
            if (mCountdownTimer == null) {
                mCountdownTimer = HiCountdownTimer(findViewById<AppCompatTextView>(R.id.tvGetVerificationCode), 60)
            }
            // The timer receives the code TextView and the value 60 when it is created, and start
            // runs again on each successful send.
            mCountdownTimer?.start()
        } else {
            HiPromptPopup(this).setMessage(getString(R.string.binding_mobile_has_registered_hit))
                    .setPostListener(getString(R.string.login), object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // All activities are finished first, and only then is LoginActivity
                            // started and this screen finished.
                            ActivityManager.getInstance().finishAllActivity()
                            jumpTo(LoginActivity::class.java)
                            finishActivity()
                        }
                    })
                    .showPopupWindow()
        }
    }

    override fun onBindingAccount(loginInfoBean: LoginInfoBean) {
        // The bind response supplies both NIM credentials: userId is used as the account and
        // imToken as the token.
        val imInfo = LoginInfo(loginInfoBean.userId, loginInfoBean.imToken)
        NIMSDK.getAuthService().login(imInfo).setCallback(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                showToastSuccess(getString(R.string.registered_success))
                hideLoading()
                jumpTo(MainActivity::class.java)
                ActivityManager.getInstance().finishAllActivity()
            }

            override fun onFailed(code: Int) {
                // The IM login did not complete, so the locally saved user data from the bind is
                // removed before the error tip is shown.
                SpUserManager.getInstance().clearUserInfo()
                hideLoading()
                showTips(getString(R.string.tips_registered_nim_login_error, code))
            }

            override fun onException(exception: Throwable?) {
                hideLoading()
                SpUserManager.getInstance().clearUserInfo()
                // An exception carries no error code, so the fixed value 1026 is formatted into
                // the same message used by onFailed.
                showTips(getString(R.string.tips_registered_nim_login_error, 1026))
            }

        })
    }

    /**
     * Every tip shown here ends the flow, because its only button closes all activities and
     * returns to LoginActivity.
     */
    override fun showTips(msg: String) {
        SingleTipsPop(getMyContext()).setTipsText(msg)
                .setPostListener(getString(R.string.i_know), object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ActivityManager.getInstance().finishAllActivity()
                        jumpTo(LoginActivity::class.java)
                        finishActivity()
                    }
                })
                .setPopupGravity(Gravity.CENTER).showPopupWindow()
    }

    override fun onDestroy() {
        // Cancelling the timer first stops it from updating the button after the activity is torn
        // down.
        mCountdownTimer?.cancel()
        super.onDestroy()
    }

}
