/*
 * Lets the user set a payment password by typing it twice and sending it to the server. The
 * confirm button's listener checks both fields and only then calls setupPaymentPwd. That method
 * posts the password as encrypted JSON and shows a loading indicator while the request runs. On
 * success it records the new status through SpUserManager and closes the screen. Server-reported
 * failures and thrown errors both go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.user.payment

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.widget.ClearEditText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.RxHttp

class SetupPaymentPwdActivity : BaseActivity() {

    override fun initToolBar() {
        setPageTitle(R.string.setup_payment_password)
    }

    override fun initView() {
        findViewById<ClearEditText>(R.id.etPaymentPwd).setHintFontSize(getString(R.string.setup_payment_pwd_hint))
        findViewById<ClearEditText>(R.id.etConfirmPaymentPwd).setHintFontSize(getString(R.string.confirm_payment_password_hint))
    }

    override fun initListener() {
        findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            // Checks run in order, and the first one that fails shows its warning and ends the
            // click. With both fields empty, only the missing-password hint appears.
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etPaymentPwd).getStrText())) {
                showTipToastWarning(getString(R.string.input_pay_pwd_hint))
                return@setOnClickListener
            }

            // The length rule counts characters and has no upper bound: "12345" is rejected and
            // "123456" passes.
            if (findViewById<ClearEditText>(R.id.etPaymentPwd).getStrText().length < 6) {
                showTipToastWarning(getString(R.string.input_pay_pwd_length_hint))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etConfirmPaymentPwd).getStrText())) {
                showTipToastWarning(getString(R.string.input_confirm_pay_pwd_hint))
                return@setOnClickListener
            }

            // This runs only after both fields are known to be non-empty, so it reports a real
            // mismatch rather than a blank confirmation.
            if (findViewById<ClearEditText>(R.id.etPaymentPwd).getStrText() != findViewById<ClearEditText>(R.id.etConfirmPaymentPwd).getStrText()) {
                showTipToastWarning(getString(R.string.input_pay_pwd_no_equal_hint))
                return@setOnClickListener
            }

            setupPaymentPwd()
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_setup_payment_pwd
    }

    private fun setupPaymentPwd() {
        // The password is read from the field again here, not passed in by the listener. doFinally
        // hides the loading view whether the request succeeds, reports an error or throws.
        RxHttp.postEncryptJson(UrlContract.User.OPT_PAYMENT_PWD)
            .add("type", 1)
            .add("payPwd", findViewById<ClearEditText>(R.id.etPaymentPwd).getStrText())
            .asResultResponse(String::class.java)
            .doOnSubscribe { showLoading(R.string.loading_setting) }
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(this))
            .subscribe(Consumer { response: HiResponse<String> ->
                when {
                    response.isSuccess -> {
                        showToastSuccess(R.string.setting_success)
                        // Only a successful response writes the stored status and closes the
                        // screen. An unsuccessful one leaves the user here to try again.
                        SpUserManager.getInstance().savePaymentPwdStatus(1)
                        finishActivity()
                    }
                    else -> HttpErrorUtils.handleErrorCode(response)
                }
            }, Consumer<Throwable> {
                HttpErrorUtils.handleException(it)
            })
    }
}
