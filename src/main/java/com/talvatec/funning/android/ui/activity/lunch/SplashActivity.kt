/*
 * Shows an animated splash image for two seconds, then sends the user on. initView starts the GIF
 * and posts a delayed message to a main-looper Handler, whose handleMessage picks the destination.
 * A stored user id leads to MainActivity. Otherwise, when SpAppManager.INSTANCE.isFirstLunch() is
 * true, an agreement dialog must be accepted before LoginActivity opens; if not, LoginActivity
 * opens at once. onDestroy drops the pending message so this routing never runs after the screen
 * is gone.
 */
package com.talvatec.funning.android.ui.activity.lunch

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.manager.SpAppManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.dialog.SplashAgreementDialog

class SplashActivity : BaseActivity() {
    private val handle = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A null or empty user id both fall to the login branch; any other value counts as
            // logged in.
            if (!SpUserManager.getInstance().userId.isNullOrEmpty()) {
                jumpTo(MainActivity::class.java)
            } else {
                if (SpAppManager.INSTANCE.isFirstLunch()) {
                    SplashAgreementDialog()
                        .setAgreeListener {
                            jumpTo(LoginActivity::class.java)
                            finishActivity()
                        }
                        .setCancelListener { finishActivity() }
                        .show(supportFragmentManager, "agreementDialog")
                    // Returning skips the finishActivity below, so the splash stays behind the
                    // dialog until the user agrees or cancels; each listener finishes it itself.
                    return
                }
                jumpTo(LoginActivity::class.java)
            }
            finishActivity()
        }
    }


    override fun setLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)//状态栏深色字体
            .statusBarColor(R.color.fragment_bg)//状态栏颜色
            .statusBarColor(R.color.white)//状态栏颜色
            .fullScreen(true)
            .init()
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun initView() {
        Glide.with(findViewById<AppCompatImageView>(R.id.ivBg)).asGif()
            .load(R.mipmap.gif_splash)
            .centerCrop()
            .into(findViewById<AppCompatImageView>(R.id.ivBg))
        // handleMessage never reads the message code 100; only the 2000 ms delay matters.
        handle.sendEmptyMessageDelayed(100, 2000)
    }

    override fun onDestroy() {
        // Passing null removes every pending message, so leaving within the two seconds causes no
        // redirect.
        handle.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
