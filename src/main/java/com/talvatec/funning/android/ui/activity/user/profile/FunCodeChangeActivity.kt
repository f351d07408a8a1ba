/*
 * Lets the user submit a new fun code. The confirm button is enabled only while the field holds
 * six or more characters. A click posts the entered text through RxHttp.postEncryptJson to the
 * change-fun-code URL. A loading indicator shows from subscription until the request ends. On
 * success the code and a changed flag are saved in SpUserManager, profile and user-info refresh
 * events are posted on EventBus, and the screen finishes; failures are passed to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.user.profile

import android.text.Editable
import android.text.TextWatcher

import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.eventbus.user.RefreshUserInfoEvent
import com.talvatec.funning.android.eventbus.user.RefreshUserProfileEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_fun_code_change.*

import org.greenrobot.eventbus.EventBus

import rxhttp.RxHttp

class FunCodeChangeActivity : BaseActivity() {
    override fun initListener() {
        etFunCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // length > 5 means six or more characters: a five-character entry leaves the
                // button disabled, the sixth enables it, and deleting back to five disables it
                // again.
                btnConfirm.isEnabled = s.length > 5
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        btnConfirm.setOnClickListener {
            val funCode = etFunCode.strText
            verifyLoginPassword(funCode)
        }
    }

    private fun verifyLoginPassword(funCode: String) {
        RxHttp.postEncryptJson(UrlContract.User.CHANGE_FUN_CODE)
            .add("code", funCode)
            .asResultResponse(String::class.java)
            .doOnSubscribe {
                // doOnSubscribe shows the indicator as soon as the request is subscribed, before
                // any response arrives.
                showLoading(R.string.loading_change)
            }.doFinally {
                // doFinally runs on success, on error and on disposal, so the indicator is hidden
                // whatever the outcome.
                hideLoading()
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // The code and the changed flag are saved before the events are posted, so
                    // subscribers that read SpUserManager see the new values.
                    SpUserManager.getInstance().saveFunCode(funCode)
                    SpUserManager.getInstance().saveChangeFunCode(1)
                    showToastSuccess(R.string.change_success)
                    EventBus.getDefault().post(RefreshUserProfileEvent())
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    // The screen closes only after the events have been posted.
                    finishActivity()
                } else {
                    // A response that arrives but is not a success keeps the screen open, so the
                    // user can edit the code and retry.
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, {HttpErrorUtils.handleException(it)})
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_fun_code_change
    }
}
