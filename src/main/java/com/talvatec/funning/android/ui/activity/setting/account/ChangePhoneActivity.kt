/*
 * Moves the account to a new phone number using two SMS codes: one for the current number and one
 * for the new number. Each code button checks its input locally and then calls the presenter. The
 * contract callbacks onGetOldPhoneVerificationCode and onGetNewVerificationCode start a countdown
 * of 60 on the matching button. The toolbar confirm action checks all fields before it submits.
 * The two timers are created on first use, reused after that, and cancelled when the screen is
 * destroyed.
 */
package com.talvatec.funning.android.ui.activity.setting.account

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.ChangePhoneAtContract
import com.talvatec.funning.android.ui.activity.setting.mvp.model.ChangePhoneAtModel
import com.talvatec.funning.android.ui.activity.setting.mvp.presenter.ChangePhoneAtPresenter
import com.talvatec.funning.android.utils.HiCountdownTimer
import com.talvatec.funning.android.utils.MobileUtils
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_change_phone_number.*

class ChangePhoneActivity :
    BaseMvpActivity<ChangePhoneAtModel, ChangePhoneAtContract.View, ChangePhoneAtPresenter>(),
    ChangePhoneAtContract.View {

    // There is one timer per code button, so the old-number and new-number countdowns run on their
    // own. Each stays null until its first callback.
    private var mOldCountdownTimer: HiCountdownTimer? = null
    private var mNewCountdownTimer: HiCountdownTimer? = null

    override fun createPresenter(): ChangePhoneAtPresenter {
        return ChangePhoneAtPresenter(this, ChangePhoneAtModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.change_phone)
        // tvToolbarMenu may be null, and then the confirm action is never wired up.
        tvToolbarMenu?.let {
            it.setText(R.string.confirm)
            it.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            it.setOnClickListener {
                changePhone()
            }
        }
    }

    override fun initView() {
        // The hint is filled in only when a stored number exists. Otherwise tvHint keeps the text
        // from the layout.
        if (!SpUserManager.getInstance().phoneNumber.isNullOrEmpty()) {
            tvHint.text = getString(R.string.change_phone_hint, SpUserManager.getInstance().phoneNumber)
        }
    }

    override fun initListener() {
        // No number is read from the screen here, because the old-phone request takes no argument.
        tvGetOldVerifyCode.setOnClickListener {
            mPresenter.getOldPhoneVerificationCode()
        }

        tvGetNewVerifyCode.setOnClickListener {
            // These are the same two checks changePhone runs, so no code is requested for an empty
            // or malformed new number.
            if (etNewPhoneNumber.text.toString().isEmpty()) {
                showTipToastWarning(getString(R.string.input_new_phone_number))
                return@setOnClickListener
            }

            if (!MobileUtils.isMobile(etNewPhoneNumber.text.toString())) {
                showTipToastWarning(getString(R.string.phone_number_not_roles))
                return@setOnClickListener
            }

            mPresenter.getNewVerificationCode(etNewPhoneNumber.text.toString())
        }
    }

    // Checks run in a fixed order, and the first one that fails shows its warning and returns. For
    // example, if the old code is empty and every other field is filled in, only the old-code
    // warning appears.
    private fun changePhone() {
        if (etOldVerifyCode.text.toString().isEmpty()) {
            showTipToastWarning(getString(R.string.input_old_phone_code))
            return
        }

        if (etNewPhoneNumber.text.toString().isEmpty()) {
            showTipToastWarning(getString(R.string.input_new_phone_number))
            return
        }

        if (!MobileUtils.isMobile(etNewPhoneNumber.text.toString())) {
            showTipToastWarning(getString(R.string.phone_number_not_roles))
            return
        }

        if (etNewVerifyCode.text.toString().isEmpty()) {
            showTipToastWarning(getString(R.string.input_verification_code))
            return
        }

        // The argument order must match the contract: old code, new number, new code.
        mPresenter.changePhone(
            etOldVerifyCode.text.toString(),
            etNewPhoneNumber.text.toString(),
            etNewVerifyCode.text.toString()
        )
    }

    override fun onGetOldPhoneVerificationCode() {
        // The timer is built once and reused on later callbacks, so a second request calls start
        // on the same instance.
        if (mOldCountdownTimer == null) {
            mOldCountdownTimer = HiCountdownTimer(tvGetOldVerifyCode, 60)
        }
        mOldCountdownTimer?.start()
    }

    override fun onGetNewVerificationCode() {
        if (mNewCountdownTimer == null) {
            mNewCountdownTimer = HiCountdownTimer(tvGetNewVerifyCode, 60)
        }
        mNewCountdownTimer?.start()
    }

    // Both countdowns are cancelled before super.onDestroy(), so neither keeps driving its button
    // after the screen is gone.
    override fun onDestroy() {
        mOldCountdownTimer?.cancel()
        mNewCountdownTimer?.cancel()
        super.onDestroy()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_change_phone_number
    }
}
