/*
 * Checks the user's login password before the fun code can be changed. The next button is enabled
 * only for six or more characters. A click posts the password to the verify-login-password URL and
 * shows a loading indicator while the request runs. On success it opens FunCodeChangeActivity and
 * finishes itself; failures are passed to HttpErrorUtils. A separate link opens
 * ForgetPasswordActivity.
 */
package com.talvatec.funning.android.ui.activity.user.profile

import android.text.Editable
import android.text.TextWatcher

import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.login.ForgetPasswordActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_change_fun_code.*

import rxhttp.RxHttp

class FunCodeVerifyActivity : BaseActivity() {
    override fun initListener() {
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text disables the button; otherwise "abcde" stays disabled and "abcdef"
                // enables it.
                if (s.isNotEmpty()) {
                    btnNext.isEnabled = s.length > 5
                } else {
                    btnNext.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        tvForgetPassword.setOnClickListener {
            // Unlike the success path, this does not finish the current screen.
            jumpTo(ForgetPasswordActivity::class.java)
        }

        btnNext.setOnClickListener {
            val loginPwd = etPassword.strText
            verifyLoginPassword(loginPwd)
        }
    }

    private fun verifyLoginPassword(loginPwd: String) {
        RxHttp.postEncryptJson(UrlContract.User.VERIFY_LOGIN_PWD)
            .add("password", loginPwd)
            .asResultResponse(String::class.java)
            .doOnSubscribe {
                // Shown on subscribe and hidden in doFinally, so it covers success, failure and
                // disposal alike.
                showLoading(R.string.loading_verify)
            }.doFinally {
                hideLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The change screen is started before this one finishes, so the password step
                    // is left behind once it has passed.
                    jumpTo(FunCodeChangeActivity::class.java)
                    finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, {HttpErrorUtils.handleException(it)})
    }

    override fun setLayoutResId(): Int {
        // Uses the activity_change_fun_code layout, matching the synthetic import above; the
        // change screen itself uses activity_fun_code_change.
        return R.layout.activity_change_fun_code
    }
}
