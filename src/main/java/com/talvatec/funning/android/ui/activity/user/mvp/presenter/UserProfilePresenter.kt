/*
 * Sends user profile changes through the model and reports the outcome to the view, and can upload
 * an avatar file before saving its key as the avatar field. uploadAvatar shows the upload spinner
 * and, when the upload succeeds, calls changeProfile with type 3. That request's subscription then
 * shows the setting spinner and hides it when the request ends. If the upload fails, the spinner
 * is hidden directly and the error code goes to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.presenter

import android.content.Context
import android.text.TextUtils

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import com.talvatec.funning.android.ui.activity.user.mvp.contract.UserProfileContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.UserProfileModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class UserProfilePresenter(context: Context, model: UserProfileModel, view: UserProfileContract.View) :
    BasePresenter<UserProfileModel, UserProfileContract.View>(context, model, view), UserProfileContract.Presenter {

    /**
     * type is handed back to the view unchanged. For type 3, the view receives the avatar from the
     * response data instead of value, so it displays what the server returned.
     */
    override fun changeProfile(type: Int,key: String, value: Any) {
        mModel.changeProfile(key,value)
            .doOnSubscribe{mView.showLoading(R.string.loading_setting)}
            .doFinally { mView.hideLoading()}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if(response.isSuccess){
                    // type 3: avatar
                    if (type == 3){
                        // When the avatar in the response is empty, the view is not told of
                        // success at all.
                        if (!TextUtils.isEmpty(response.data.avatar)){
                            mView.onChangeProfileSuccess(type,response.data.avatar)
                        }

                    }else{
                        mView.onChangeProfileSuccess(type,value)
                    }

                }else{
                    // Server-side failures and transport exceptions take separate paths, and
                    // neither calls the view's success callback.
                    HttpErrorUtils.handleErrorCode(response)
                }
            },{ t ->
                HttpErrorUtils.handleException(t)
            })

    }


    /**
     * 上传头像
     */
    fun uploadAvatar(path: String){
        mView.showLoading(R.string.loading_upload)
        QnUploadManager.getInstance().uploadFile(path, "avatar", object : QnUploadListener {
            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                //头像上传成功后更新用户头像资料
                changeProfile(3, "avatar", keyStr)
            }

            override fun uploadError(errorCode: Int, errorMsg: String) {
                mView.hideLoading()
                HttpErrorUtils.handleErrorCode(errorCode, errorMsg)
            }
        })
    }
}
