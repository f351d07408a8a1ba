/*
 * Handles the first step of adding a bank card. Commit rejects an empty number, then posts the
 * number to GET_BANKCARD_INFO. A loading indicator is shown from subscription until the request
 * ends. On success, the returned BankcardInfoBean is passed in a Bundle to BindingBankcardActivity
 * and this page finishes. Error codes and exceptions are passed to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.wallet.bankcard

import android.os.Bundle
import android.text.TextUtils

import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.bankcard.BankcardInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_add_bankcard.*

import rxhttp.RxHttp

/**
 * 功能：添加银行卡页
 */
class AddBankcardActivity : BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.activity_add_bankcard
    }

    override fun initToolBar() {
        setPageTitle(R.string.add_bankcard)
    }

    override fun initView() {
        // The hint text is set through the view's own setHintFontSize method.
        etBankcardNumber.setHintFontSize(getString(R.string.input_bankcard_number))
    }

    override fun initListener() {
        btnCommit.setOnClickListener {
            //检验数据
            if (TextUtils.isEmpty(etBankcardNumber.strText)) {
                showTipToastWarning(getString(R.string.input_bankcard_number_hint))
                return@setOnClickListener
            }
            //获取银行卡信息
            getBankcardInfo(etBankcardNumber.strText)
        }
    }

    /**
     * 获取银行卡信息
     */
    private fun getBankcardInfo(bankcard: String) {
        // The card number is sent under the key cardId. doOnSubscribe shows loading and doFinally
        // hides it after success, error or disposal. The result is then observed on the main
        // thread because the callbacks touch the UI.
        RxHttp.postEncryptJson(UrlContract.User.GET_BANKCARD_INFO)
            .add("cardId", bankcard)
            .asResultResponse(BankcardInfoBean::class.java)
            .doOnSubscribe { showLoading(R.string.loading_check) }
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // When the response arrives but isSuccess is false, the whole response goes to
                // handleErrorCode.
                if (it.isSuccess) {
                    //跳转到银行卡绑定页
                    Bundle().run {
                        // The key bankcard must match what BindingBankcardActivity reads, and data
                        // must be Serializable to go in the Bundle.
                        putSerializable("bankcard", it.data)
                        jumpTo(BindingBankcardActivity::class.java, this)
                    }
                    // Finishing after the jump removes this page, so going back from the binding
                    // page skips the number entry.
                    finishActivity()
                } else HttpErrorUtils.handleErrorCode(it)
            }, {
                // Network and parsing failures land here, and the loading indicator is still
                // hidden by doFinally.
                HttpErrorUtils.handleException(it)
            })
    }
}
