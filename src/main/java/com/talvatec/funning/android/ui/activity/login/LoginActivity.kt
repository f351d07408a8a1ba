/*
 * Shows the login screen. It checks the account and password fields and passes them to the
 * presenter. On success it logs in to the NIM SDK with the returned user id and imToken. If that
 * second login succeeds, it opens MainActivity and finishes all activities. If it fails or throws,
 * it clears the stored user info and shows an error with a code. initView records the first
 * launch, and initData asks for a set of runtime permissions and starts an app version check. The
 * remaining listeners open the agreement pages, sign-up, password reset or the wx authorization.
 */
package com.talvatec.funning.android.ui.activity.login

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.permissionx.guolindev.PermissionX
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.app.AppConfig
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.beans.user.UserInfoBean
import com.talvatec.funning.android.db.model.DbManager
import com.talvatec.funning.android.helper.AppUpdateHelper
import com.talvatec.funning.android.manager.ActivityManager
import com.talvatec.funning.android.manager.SpAppManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.login.mvp.contract.LoginContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.LoginModel
import com.talvatec.funning.android.ui.activity.login.mvp.presenter.LoginPresenter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.HLog

/**
 * 登录的入口activity
 */

class LoginActivity : BaseMvpActivity<LoginModel, LoginContract.View, LoginPresenter>(),
    LoginContract.View {

    /**
     * Set from the allGranted flag of the PermissionX callback; it stays false until that callback
     * runs.
     */
    private var isGetAllPermission = false//当前是否已经获取到全部权限

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this, LoginModel(), this)
    }

    override fun initImmersionBar() {
        // The status bar gets the toolbar colour with light icons, and keyboardEnable(true) has
        // ImmersionBar adjust the layout for the soft keyboard.
        ImmersionBar.with(this)
            .statusBarColor(R.color.toolbar_bg)
            .statusBarView(findViewById<View>(R.id.statusBarView))
            .statusBarDarkFont(false)
            .keyboardEnable(true)
            .init()
    }

    override fun initView() {
        // Runs each time this screen is built, so the first-launch flag is saved again on every
        // visit.
        SpAppManager.INSTANCE.saveFirstLunch()
    }

    override fun initListener() {
        // 用户协议
        findViewById<AppCompatTextView>(R.id.tvUserAgreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens a fixed agreement page in WebActivity; the privacy link below works the
                // same way with its own page.
                WebActivity.openWebUrl(
                    myContext,
                    "http://static.agreements.example/agree/111914164575.html"
                )
            }
        })
        // 隐私
        findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                WebActivity.openWebUrl(
                    myContext,
                    "http://static.agreements.example/agree/111914160420.html"
                )
            }
        })
        // 注册
        findViewById<QMUIRoundLinearLayout>(R.id.rlRegistered).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                jumpTo(SignUpActivity::class.java)
            }
        })
        // 忘记密码
        findViewById<AppCompatTextView>(R.id.tvForgetPassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                jumpTo(ForgetPasswordActivity::class.java)
            }
        })
        // 微信登录
        findViewById<AppCompatImageView>(R.id.ivWxLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.wxAuthor(this@LoginActivity)
            }
        })

        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                login()
            }
        })
    }

    //登陆
    private fun login() {
        val account = findViewById<ClearEditText>(R.id.etAccount).strText
        // The account is only checked for emptiness, with no phone format check. An empty account
        // returns before the password field is read.
        if (TextUtils.isEmpty(account)) {
            showTipToastWarning(getString(R.string.login_input_account_hint))
            return
        }
        val password = findViewById<ClearEditText>(R.id.etPassword).strText
        if (TextUtils.isEmpty(password)) {
            showTipToastWarning(getString(R.string.login_input_login_password_hint))
            return
        }
        mPresenter.login(account, password)
    }

    override fun initData() {
        // The permission request and the version check are started one after the other, and
        // neither waits for the other's result.
        checkPermission()

        //检查版本号
        AppUpdateHelper.INSTANCE.checkAppVersion(supportFragmentManager, false)
    }

    private fun checkPermission() {
        // The callback only records allGranted; the granted and denied lists are ignored, and
        // login is not blocked when any permission is refused.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
            )
            .request { allGranted, grantedList, deniedList -> isGetAllPermission = allGranted }
    }

    /**
     * The loading indicator is hidden only inside the NIM callbacks, so each of the three outcomes
     * below calls hideLoading itself.
     */
    override fun onLoginSuccess(loginInfo: LoginInfoBean) {
        //登录网易云IM
        val info = LoginInfo(loginInfo.userId, loginInfo.imToken)
        // The NIM login is asynchronous, and exactly one of onSuccess, onFailed or onException
        // handles the outcome.
        NIMSDK.getAuthService().login(info)
            .setCallback(object : RequestCallback<LoginInfo?> {
                override fun onSuccess(param: LoginInfo?) {
                    HLog.i("登录  网易云 登录成功！！！！！")
                    //设置数据库调试模式
                    DbManager.getInstance().setDebug(AppConfig.INSTANCE.isDebug)
                    //成功
                    showToastSuccess(getString(R.string.login_success))
                    hideLoading()
                    // MainActivity is started before finishAllActivity runs, so the app still has
                    // a screen to show once the rest are finished.
                    jumpTo(MainActivity::class.java)
                    ActivityManager.instance.finishAllActivity()
                }

                override fun onFailed(code: Int) {
                    // Clearing the saved user info means a server login without a working NIM
                    // login does not leave the user signed in. The NIM error code is formatted
                    // into the toast.
                    SpUserManager.instance.clearUserInfo() //清除数据
                    hideLoading()
                    showToastError(getString(R.string.tips_nim_login_error, code))
                    HLog.nim("login=>  onFailed   code: $code ")
                }

                override fun onException(exception: Throwable?) {
                    SpUserManager.instance.clearUserInfo() //清除数据
                    hideLoading()
                    // An exception carries no code, so the fixed value 1026 is formatted into the
                    // same message in its place.
                    showToastError(getString(R.string.tips_nim_login_error, 1026))
                    exception?.printStackTrace()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onGetUserInfoSuccess(userInfo: UserInfoBean) {
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun useToolbar(): Boolean {
        return false
    }
}
