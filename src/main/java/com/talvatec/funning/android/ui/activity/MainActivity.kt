package com.talvatec.funning.android.ui.activity

import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.helper.AppUpdateHelper

/**
 * The home screen that login and the splash open.
 */
class MainActivity : BaseActivity() {

    override fun setLayoutResId(): Int = R.layout.activity_main

    override fun useToolbar(): Boolean = false

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.fragment_bg).init()
    }

    override fun initData() {
        AppUpdateHelper.INSTANCE.checkAppVersion(supportFragmentManager, true)
    }
}
