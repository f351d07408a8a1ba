/*
 * Drives the login screen's two sign-in routes: account and password login, and WeChat
 * authorization followed by a third-party login. Both routes call the model and, on a successful
 * response, store the user id, API token and IM token through SpUserManager. They then chain into
 * getUserInfo, which stores the profile and only after that reports success to the view. A failure
 * at either step hides the loading indicator and passes the response code or the exception to
 * HttpErrorUtils. Each Rx chain is tied to the presenter's lifecycle through RxLife.toMain.
 */
package com.talvatec.funning.android.ui.activity.login.mvp.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.login.WxAuthorInfoBean
import com.talvatec.funning.android.beans.user.LoginInfoBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.login.mvp.contract.LoginContract
import com.talvatec.funning.android.ui.activity.login.mvp.model.LoginModel
import com.talvatec.funning.android.ui.activity.login.wx.UserAuthorInfoActivity
import com.talvatec.funning.android.utils.HLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * 登录
 */
class LoginPresenter(context: Context, model: LoginModel, view: LoginContract.View) :
    BasePresenter<LoginModel, LoginContract.View>(context, model, view), LoginContract.Presenter {

    private lateinit var mWxApi: IWXAPI


    /**
     * The loading indicator shown on subscribe stays up across both requests, this one and
     * getUserInfo. This presenter hides it only when either step fails.
     */
    override fun login(userAccount: String, loginPassword: String) {
        mModel.login(userAccount, loginPassword)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mView.showLoading(R.string.loading_sign_in) }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ t: HiResponse<LoginInfoBean> ->
                kotlin.run {
                    // Credentials are persisted before the profile request, so they stay saved
                    // even if getUserInfo then fails.
                    if (t.isSuccess) {
                        SpUserManager.getInstance().saveUserId(t.data.userId)
                        SpUserManager.getInstance().saveToken(t.data.apiToken)
                        SpUserManager.getInstance().saveNimToken(t.data.imToken)
                        getUserInfo(t.data)
                    } else {
                        mView.hideLoading()
                        HttpErrorUtils.handleErrorCode(t.code, t.msg)
                    }
                }
            }, {
                kotlin.run {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
            })
    }

    /**
     * Second step shared by login and thirdPartyLogin. loginInfoBean plays no part in the request;
     * it is only passed through to onLoginSuccess once the profile has been saved. On success the
     * indicator is not hidden here.
     */
    private fun getUserInfo(loginInfoBean: LoginInfoBean) {
        mModel.getUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                kotlin.run {
                    if (it.isSuccess) {
                        SpUserManager.getInstance().saveUserInfo(it.data)
                        mView.onLoginSuccess(loginInfoBean)
                    } else {
                        mView.hideLoading()
                        HttpErrorUtils.handleErrorCode(it.code, it.msg)
                    }
                }
            }, {
                kotlin.run {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
            })
    }

    /**
     * Requests the WeChat user's platform info through the UMeng SDK. With isNeedAuthOnGetUserInfo
     * set, authorization happens as part of that request. Outcomes arrive only through the
     * listener below, and onStart does nothing.
     */
    override fun wxAuthor(activity: Activity) {
        var config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo = true
        UMShareAPI.get(activity).setShareConfig(config)
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {}

            override fun onComplete(platform: SHARE_MEDIA?, code: Int, infoMap: MutableMap<String, String>?) {
                // A null map ends the flow with no toast and no login request.
                infoMap?.let {
                    // The map is round-tripped through JSON so that Gson can fill
                    // WxAuthorInfoBean. Only keys that match the bean's field mappings are filled;
                    // others are dropped.
                    val jsonObject = JSONObject(it.toMap()).toString()
                    val wxAuthorInfoBean = Gson().fromJson(jsonObject, WxAuthorInfoBean::class.java)
                    HLog.d("微信授权结果：  $jsonObject")
                    thirdPartyLogin(wxAuthorInfoBean)
                }

            }

            // The SDK error code is shown in brackets so that different failures can be told apart
            // in the toast.
            override fun onError(platform: SHARE_MEDIA?, code: Int, throwable: Throwable?) {
                mView.showToastWarning("微信授权出错[${code}]")
            }

            override fun onCancel(platform: SHARE_MEDIA?, code: Int) {
                mView.showToastWarning("微信授权取消")
            }

        })

    }


    /**
     * No loading is shown before this call, because the WeChat step does not show any. Loading is
     * hidden as soon as any response arrives, so after success the getUserInfo step runs without
     * the indicator.
     */
    override fun thirdPartyLogin(wxAuthorInfoBean: WxAuthorInfoBean) {
        mModel.thirdPartyLogin(wxAuthorInfoBean.openid, wxAuthorInfoBean.accessToken)
            .doOnSubscribe { mView.showLoading(R.string.loading_sign_in) }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                kotlin.run {
                    mView.hideLoading()
                    if (it.isSuccess) {
                        SpUserManager.getInstance().saveToken(it.data.apiToken)
                        SpUserManager.getInstance().saveNimToken(it.data.imToken)
                        SpUserManager.getInstance().saveUserId(it.data.userId)
                        getUserInfo(it.data)
                    } else {
                        // code 5: the WeChat account is not bound yet, continue to the author info page
                        if (it.code == 5) {
                            // The whole authorization bean is handed to the next screen under the
                            // key "content". putSerializable requires it to be Serializable.
                            val bundle = Bundle()
                            bundle.putSerializable("content", wxAuthorInfoBean)
                            mView.jumpTo(UserAuthorInfoActivity::class.java, bundle)
                        } else {
                            HttpErrorUtils.handleErrorCode(it.code, it.msg)
                        }
                    }
                }
            }, {
                kotlin.run {
                    mView.hideLoading()
                    HttpErrorUtils.handleException(it)
                }
            })
    }


}
