/*
 * Runs the sign-up screen: the user picks an avatar, asks for an SMS code and fills in nickname,
 * phone, code and password, and the activity then hands everything to SignUpPresenter. Results
 * come back through onSmsCodeSendSuccess and onSignUpSuccess. On sign-up success the activity logs
 * into the NIM SDK with the returned user id and IM token, then opens MainActivity and finishes
 * the other activities. mPicturePath is state shared between steps: avatar selection sets it, and
 * signUp requires it to be non-empty. mCountdownTimer is created in initView, so initView must run
 * before the SMS callback or onDestroy touches the timer.
 */
package com.talvatec.funning.android.ui.activity.login

import android.text.TextUtils
import android.view.Gravity

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.comm.SmsCodeBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.helper.PictureSelectorHelper
import com.talvatec.funning.android.manager.ActivityManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.login.mvp.contract.SignUpContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.SignUpModel
import com.talvatec.funning.android.ui.activity.login.mvp.presenter.SignUpPresenter
import com.talvatec.funning.android.ui.pop.SingleTipsPop
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.AndroidBug5497Workaround
import com.talvatec.funning.android.utils.HiCountdownTimer
import com.talvatec.funning.android.utils.MobileUtils

import java.io.File

/**
 * 注册页
 */
class SignUpActivity :BaseMvpActivity<SignUpModel,SignUpContract.View, SignUpPresenter>(),SignUpContract.View {

    /**
     * 获取验证码倒计时
     */
    private lateinit var mCountdownTimer: HiCountdownTimer

    /**
     * 选择的图片路径
     */
    private var mPicturePath:String = ""

    override fun createPresenter(): SignUpPresenter {
        // The activity is passed in both the first and last positions, next to a fresh
        // SignUpModel.
        return SignUpPresenter(this,SignUpModel(),this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_sign_up
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown that onSmsCodeSendSuccess may have started; being lateinit, the
        // timer must already have been set in initView.
        mCountdownTimer.cancel()
    }

    override fun initView() {
        showToolbarLine(false)
        AndroidBug5497Workaround.assistActivity(this)

        val tvGetVerificationCode = findViewById<AppCompatTextView>(R.id.tvGetVerificationCode)
        // The timer is bound to the get-code text view with a value of 60, but it is only started
        // once the server reports a successful send.
        mCountdownTimer = HiCountdownTimer(tvGetVerificationCode,60)
    }

    override fun initListener() {
        val ivAvatar = findViewById<RoundedImageView>(R.id.ivAvatar)
        ivAvatar.setOnClickListener {
            selectAvatar()
        }

        val tvUserAgreement = findViewById<AppCompatTextView>(R.id.tvUserAgreement)
        tvUserAgreement.setOnClickListener {
            // Both agreement links open in the in-app WebActivity rather than an external browser.
            WebActivity.openWebUrl(myContext, "http://static.appsite.example/agree/111914164575.html")
        }

        val tvPrivacyPolicy = findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy)
        tvPrivacyPolicy.setOnClickListener {
            WebActivity.openWebUrl(myContext, "http://static.appsite.example/agree/111914160420.html")
        }

        val tvGetVerificationCode = findViewById<AppCompatTextView>(R.id.tvGetVerificationCode)
        tvGetVerificationCode.setOnClickListener {
            sendSmsCode()
        }

        val btnComplete = findViewById<AppCompatButton>(R.id.btnComplete)
        btnComplete.setOnClickListener {
            signUp()
        }

    }

    /**
     * 点击上传头像
     */
    private fun selectAvatar() {
        // Only the first selected item is used; cancelling leaves mPicturePath and the preview
        // unchanged.
        PictureSelectorHelper.selectorAvatar(this,object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia?>) {
                if(!result.isEmpty() && result.size>0){
                    val media = result[0]

                    // Path priority is realPath, then compressPath if the image was compressed and
                    // that path is non-empty, then androidQToPath. For example, an uncompressed
                    // pick whose realPath names a missing file ends up using androidQToPath when
                    // one is present.
                    mPicturePath = media?.realPath!!
                    if (media.isCompressed && !TextUtils.isEmpty(media.compressPath)) {
                        mPicturePath = media.compressPath
                    }
                    // Last fallback: androidQToPath is taken when no path has been found so far or
                    // the found path is not an existing file.
                    if((mPicturePath.isEmpty() || !File(mPicturePath).exists()) && !TextUtils.isEmpty(media.androidQToPath)){
                        mPicturePath =  media.androidQToPath
                    }

                    // This only previews the picked file; the upload is deferred to signUp through
                    // the presenter.
                    HiGlide.getInstance().displayAvatar(findViewById<RoundedImageView>(R.id.ivAvatar),mPicturePath)
                }
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * 发送短信
     */
    private fun sendSmsCode(){
        val etPhoneNumber = findViewById<ClearEditText>(R.id.etPhoneNumber)
        // An empty field and a badly formatted number give different warnings, and each returns
        // before any request is sent.
        if (TextUtils.isEmpty(etPhoneNumber.strText)) {
            showTipToastWarning(getString(R.string.input_phone_number))
            return
        }
        if (!MobileUtils.isMobile(etPhoneNumber.strText)) {
            showToastWarning(getString(R.string.phone_number_not_roles))
            return
        }

        // The countdown is not started here; it waits for the server response in
        // onSmsCodeSendSuccess.
        mPresenter.getSmsCode(etPhoneNumber.strText)
    }

    /**
     * 注册
     */
    private fun signUp(){
        // Checks run in a fixed order: avatar, nickname, phone, phone format, code, password. The
        // first failure shows a warning and stops, so only one message appears per tap.
        if (mPicturePath.isEmpty()){
            showTipToastWarning(getString(R.string.please_upload_avatar))
            return
        }

        val etNickname = findViewById<ClearEditText>(R.id.etNickname)
        if (TextUtils.isEmpty(etNickname.strText)) {
            showTipToastWarning(getString(R.string.input_nickname))
            return
        }

        val etPhoneNumber = findViewById<ClearEditText>(R.id.etPhoneNumber)
        if (TextUtils.isEmpty(etPhoneNumber.strText)) {
            showTipToastWarning(getString(R.string.input_phone_number))
            return
        }

        if (!MobileUtils.isMobile(etPhoneNumber.strText)) {
            showToastWarning(getString(R.string.phone_number_not_roles))
            return
        }

        val etVerificationCode = findViewById<ClearEditText>(R.id.etVerificationCode)
        if (TextUtils.isEmpty(etVerificationCode.strText)) {
            showTipToastWarning(getString(R.string.input_verification_code))
            return
        }

        val etPassword = findViewById<ClearEditText>(R.id.etPassword)
        if (TextUtils.isEmpty(etPassword.strText)) {
            showTipToastWarning(getString(R.string.please_setting_password))
            return
        }

        // The presenter gets the local file path plus the four field values, and success is
        // reported back through onSignUpSuccess.
        mPresenter.uploadAvatar(mPicturePath,
            etNickname.strText,
            etPhoneNumber.strText,
            etVerificationCode.strText,
            etPassword.strText
            )
    }


    override fun onSmsCodeSendSuccess(smsCodeBean: SmsCodeBean) {
        // Only status 0 counts as sent and starts the countdown. Any other status is shown as the
        // phone already being registered, and the get-code view stays untimed.
        if (smsCodeBean.status==0){
            showTipToastSuccess(getString(R.string.send_success))
            mCountdownTimer.start()
        }else{
            showTips(getString(R.string.phone_number_has_sign_up))
        }
    }

    override fun onSignUpSuccess(loginInfo: LoginInfoBean) {
        // The NIM account is the server's userId and the token is the returned imToken.
        val info = LoginInfo(loginInfo.userId, loginInfo.imToken)
        NIMSDK.getAuthService().login(info)
            .setCallback(object : RequestCallback<LoginInfo?> {
                override fun onSuccess(param: LoginInfo?) {
                    showToastSuccess(getString(R.string.registered_success))
                    hideLoading()
                    // 跳转到主页
                    jumpTo(MainActivity::class.java)
                    // The main screen is launched before all activities are finished, so the app
                    // keeps a visible screen.
                    ActivityManager.getInstance().finishAllActivity()
                }

                override fun onFailed(code: Int) {
                    //失败，清空用户数据
                    SpUserManager.getInstance().clearUserInfo()
                    showTips(getString(R.string.tips_registered_nim_login_error,code))
                }

                override fun onException(exception: Throwable?) {
                    //失败，清空用户数据
                    SpUserManager.getInstance().clearUserInfo()
                    // The exception path reuses the same message, filled with a fixed code instead
                    // of a server-supplied one.
                    showTips(getString(R.string.tips_registered_nim_login_error,1026))
                }
            })
    }

    private fun showTips(text:String){
        // The tip is a centered popup whose single confirm button only closes it.
        SingleTipsPop(myContext)
            .setTipsText(text)
            .setPostListener(getString(R.string.i_know)){}
            .setPopupGravity(Gravity.CENTER)
            .showPopupWindow()
    }

}
