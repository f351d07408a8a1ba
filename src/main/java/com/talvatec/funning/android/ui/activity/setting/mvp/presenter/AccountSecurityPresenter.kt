/*
 * Drives WeChat binding on the account security screen. wxAuthor asks the Umeng SDK for the user's
 * WeChat platform info, turns the returned map into a WxAuthorInfoBean, and passes its openid and
 * access token to bindingWx. unBindingWx needs no SDK step. Both network calls show a loading
 * dialog on subscribe and hide it when the stream ends either way. Success is reported to the view
 * through a toast and a callback, while failures go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.setting.mvp.presenter

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.rxjava.rxlife.RxLife
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.login.WxAuthorInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.setting.mvp.contract.AccountSecurityContract
import com.talvatec.funning.android.ui.activity.setting.mvp.model.AccountSecurityModel
import com.talvatec.funning.android.utils.HLog
import org.json.JSONObject

class AccountSecurityPresenter(
    context: Context,
    model: AccountSecurityModel,
    view: AccountSecurityContract.View
) : BasePresenter<AccountSecurityModel, AccountSecurityContract.View>(context, model, view),
    AccountSecurityContract.Presenter {

    override fun wxAuthor(activity: Activity) {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo = true  //是否需要在请求用户信息时进行授权 true-进行授权 false-先不授权
        // The config is set before getPlatformInfo so that this request uses it.
        UMShareAPI.get(activity).setShareConfig(config)
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {

            }

            override fun onComplete(platform: SHARE_MEDIA?, code: Int, infoMap: MutableMap<String, String>?) {
                // A null map ends the flow silently, with no toast and no bind request.
                infoMap?.let {
                    // The map is serialised to a JSON string and parsed by Gson into
                    // WxAuthorInfoBean, which supplies openid and accessToken.
                    val jsonResult =  JSONObject(it.toMap()).toString()
                    val bean = Gson().fromJson<WxAuthorInfoBean>(jsonResult, WxAuthorInfoBean::class.java)
                    HLog.d("微信授权结果：  " + bean.openid)

                    bindingWx(bean.openid, bean.accessToken)
                }
            }

            override fun onError(platform: SHARE_MEDIA?, code: Int, throwable: Throwable?) {
                // The SDK error code is shown in brackets in the warning, and the throwable is not
                // used.
                mView.showToastWarning("微信授权出错[$code]")
            }

            override fun onCancel(platform: SHARE_MEDIA?, code: Int) {
                mView.showToastWarning("微信授权取消")
            }
        })
    }

    /**
     * 绑定微信
     */
    override fun bindingWx(openId: String, accessToken: String) {
        mModel.bindingWx(openId, accessToken)
            .doOnSubscribe {
                mView.showLoading(R.string.loading_binding)
            }
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess()) {
                    mView.showTipToastSuccess(it.msg)
                    mView.onBindingWx()
                } else {
                    // Unlike the password presenter, this passes the whole response rather than
                    // its code and message.
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }

    /**
     * 解绑微信
     */
    override fun unBindingWx() {
        mModel.unBindingWx()
            .doOnSubscribe {
                mView.showLoading(R.string.loading_unbinding)
            }
            .doFinally {
                mView.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess()) {
                    mView.showTipToastSuccess(it.msg)
                    mView.onUnBindingWx()
                } else {
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, { e ->
                HttpErrorUtils.handleException(e)
            })
    }

}
