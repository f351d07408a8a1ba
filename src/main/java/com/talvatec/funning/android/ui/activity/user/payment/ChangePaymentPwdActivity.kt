/*
 * Lets the user change a payment password by checking three input fields when the confirm button
 * is tapped, then posting the old and new passwords to the payment-password endpoint only if every
 * check passes. The click listener runs its checks in a fixed order and stops at the first one
 * that fails, showing a warning toast. setupPaymentPwd then sends the request and shows a loading
 * dialog while it runs. On success it stores a payment-password status of 1 and closes the screen,
 * while server errors and exceptions go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.user.payment

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.widget.ClearEditText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

/**
 * 支付密码修改
 */
class ChangePaymentPwdActivity : BaseActivity() {

    override fun setLayoutResId(): Int {
        return R.layout.activity_change_payment_pwd
    }

    override fun initToolBar() {
        setPageTitle(R.string.change_payment_password)
    }

    override fun initView() {
        findViewById<ClearEditText>(R.id.etOldPwd).setHintFontSize(getString(R.string.input_old_password))
        findViewById<ClearEditText>(R.id.etNewPwd).setHintFontSize(getString(R.string.input_new_password))
        findViewById<ClearEditText>(R.id.etConfirmOldPwd).setHintFontSize(getString(R.string.input_confirm_new_password))
    }

    override fun initListener() {
        // Each check reads the field again, so "12345" fails the length rule and an empty field
        // fails the isEmpty rule, and both cases show the same hint.
        findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            //验证旧的支付密码
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etOldPwd).strText) || findViewById<ClearEditText>(R.id.etOldPwd).strText.length < 6) {
                showTipToastWarning(getString(R.string.input_old_pay_pwd_hint))
                return@setOnClickListener
            }
            //验证新的支付密码
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etNewPwd).strText) || findViewById<ClearEditText>(R.id.etNewPwd).strText.length < 6) {
                showTipToastWarning(getString(R.string.input_new_pay_pwd_hint))
                return@setOnClickListener
            }
            //验证新密码
            if (findViewById<ClearEditText>(R.id.etOldPwd).strText == findViewById<ClearEditText>(R.id.etNewPwd).strText) {
                showToastWarning(getString(R.string.input_old_new_equal_hint))
                return@setOnClickListener
            }
            //验证确定新支付密码
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etConfirmOldPwd).strText) || findViewById<ClearEditText>(R.id.etConfirmOldPwd).strText.length < 6) {
                showTipToastWarning(getString(R.string.input_confirm_new_pay_pwd_hint))
                return@setOnClickListener
            }
            // The confirm field must match the new field exactly, so "123456" against "123457"
            // stops here.
            if (findViewById<ClearEditText>(R.id.etNewPwd).strText != findViewById<ClearEditText>(R.id.etConfirmOldPwd).strText) {
                showToastWarning(getString(R.string.input_new_pay_pwd_no_equal_hint))
                return@setOnClickListener
            }

            setupPaymentPwd()
        }
    }

    /**
     * Sends type 2 with the old password, and takes the new password from the confirm field, which
     * the listener has already proved equal to the new-password field.
     */
    private fun setupPaymentPwd() {
        RxHttp.postEncryptJson(UrlContract.User.OPT_PAYMENT_PWD)
            .add("type", 2)
            .add("payPwd", findViewById<ClearEditText>(R.id.etOldPwd).strText)
            .add("newPayPwd", findViewById<ClearEditText>(R.id.etConfirmOldPwd).strText)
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
                // A false isSuccess means the server answered with an error result, which is
                // passed whole to handleErrorCode, while network or parsing failures reach the
                // second lambda instead.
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
