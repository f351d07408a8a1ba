/*
 * Screen that confirms a PC login authorized by a code passed in the launch bundle under
 * "content". An empty code shows a warning toast and closes the screen. Otherwise initData asks
 * the presenter for the login info using that code. The presenter answers through
 * onGetAuthorPcLoginInfo, which shows a Mac or Windows icon and hint. The login button sends the
 * confirmation through the presenter, while cancel just closes the screen.
 */
package com.talvatec.funning.android.ui.activity.comm.author

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.comm.mvp.contract.AuthorizedPcLoginAtContract
import com.talvatec.funning.android.ui.activity.comm.mvp.model.AuthorizedPcLoginAtModel
import com.talvatec.funning.android.ui.activity.comm.mvp.presenter.AuthorizedPcLoginAtPresenter

/**
 * Pc 授权登录
 */
class AuthorizedPcLoginActivity : BaseMvpActivity<AuthorizedPcLoginAtModel, AuthorizedPcLoginAtContract.View, AuthorizedPcLoginAtPresenter>(), AuthorizedPcLoginAtContract.View {


    /**
     * Authorization code read from the bundle; it stays empty when the key is missing.
     */
    private var mAuthorCode = "";

    override fun immersionBarConfig(): ImmersionBar = super.immersionBarConfig()!!.statusBarColor(R.color.black_81)
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Binds ImmersionBar to the layout's statusBarView placeholder, so the colour set in
        // immersionBarConfig shows there.
        ImmersionBar.setStatusBarView(this, findViewById<View>(R.id.statusBarView))
    }

    override fun setLayoutResId(): Int = R.layout.activity_authorized_pc_login
    override fun useToolbar(): Boolean = false

    override fun initBundle(bundle: Bundle) {
        mAuthorCode = bundle.getString("content", mAuthorCode) ?: ""
        if (TextUtils.isEmpty(mAuthorCode)) {
            showTipToastWarning("授权登录失败，请重试")
            finishActivity()
        }
    }

    override fun initToolBar() = showToolbarLine(false)
    override fun initView() {}
    override fun initData() = mPresenter.getAuthorPcLoginInfo(mAuthorCode)
    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener { finishActivity() }
        // The confirm call passes no code; in this screen the presenter receives it only through
        // getAuthorPcLoginInfo in initData.
        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener { mPresenter.confirmPcLoginInfo() }
    }

    override fun createPresenter(): AuthorizedPcLoginAtPresenter = AuthorizedPcLoginAtPresenter(this, AuthorizedPcLoginAtModel(), this)
    /**
     * False shows the Windows icon and hint, so every PC that is not reported as Mac is shown as
     * Windows.
     */
    override fun onGetAuthorPcLoginInfo(isMac: Boolean) {
        if (isMac) {
            findViewById<AppCompatImageView>(R.id.ivPcType).setImageResource(R.mipmap.ic_pc_login_mac)
            findViewById<AppCompatTextView>(R.id.tvPcType).text = getString(R.string.pc_author_login_mac_hint)
        } else {
            findViewById<AppCompatImageView>(R.id.ivPcType).setImageResource(R.mipmap.ic_pc_login_windows)
            findViewById<AppCompatTextView>(R.id.tvPcType).text = getString(R.string.pc_author_login_windows_hint)
        }
    }

}
