/*
 * Shows the payment-password entries of the security settings screen and opens the screen for
 * setting, changing or resetting that password. Which entries are visible depends on the saved
 * payment-password flag, so it is read again on each resume, and each click handler only starts
 * the matching activity.
 */
package com.talvatec.funning.android.ui.activity.user.safety

import android.view.View
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.user.payment.ChangePaymentPwdActivity
import com.talvatec.funning.android.ui.activity.user.payment.RestPaymentPwdActivity
import com.talvatec.funning.android.ui.activity.user.payment.SetupPaymentPwdActivity
import kotlinx.android.synthetic.main.activity_safety_setting.*

/**
 * 用户安全中心类表
 * 支付密码
 **/
class SafetySettingActivity : BaseActivity() {

    override fun initToolBar() {
        setPageTitle(R.string.security_settings)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs again when a payment-password screen closes, so a password just set there
        // shows the change and reset entries at once.
        setPaymentView()
    }

    private fun setPaymentView() {
        if (SpUserManager.getInstance().isSetUpPayPwd) {
            tvSetupPayPwd.visibility = View.GONE
            tvChangePayPwd.visibility = View.VISIBLE
            tvFindPayPwd.visibility = View.VISIBLE
            lineFindPayPwd.visibility = View.VISIBLE
        } else {
            tvSetupPayPwd.visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        tvSetupPayPwd.setOnClickListener { jumpTo(SetupPaymentPwdActivity::class.java) }
        tvChangePayPwd.setOnClickListener { jumpTo(ChangePaymentPwdActivity::class.java) }
        tvFindPayPwd.setOnClickListener { jumpTo(RestPaymentPwdActivity::class.java) }
    }

    override fun initView() {
    }

    override fun setLayoutResId(): Int = R.layout.activity_safety_setting
}
