/*
 * Submits a real-name check and a separate face comparison request, each reading a local image and
 * Base64-encoding it without line breaks before handing it to the model. verified shows a loading
 * state and binds its subscription to the lifecycle through RxLife. On success it stores a
 * verified type and masked identity data locally, then closes the screen. policeVerify builds a
 * parameter map whose quality and liveness values come from the console JSON config, and it only
 * logs the reply.
 */
package com.talvatec.funning.android.ui.activity.user.mvp.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Base64

import com.orhanobut.logger.Logger
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.user.mvp.contract.VerifiedContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.VerifiedModel
import com.talvatec.funning.android.utils.ConsoleJsonConfig
import com.talvatec.funning.android.utils.FileUtils
import com.talvatec.funning.android.utils.HLog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.HashMap

import kotlin.text.Charsets

class VerifiedPresenter(context: Context, model: VerifiedModel, view: VerifiedContract.View) :
    BasePresenter<VerifiedModel, VerifiedContract.View>(context, model, view), VerifiedContract.Presenter {


    /**
     * 认证
     */
    override fun verified(accessToken: String, name: String, idCard: String, faceUrl: String) {
        // If the file cannot be read, the exception is printed, base64 keeps its initial value,
        // and the request is still sent with it.
        var base64=""
        try {
            val file = File(faceUrl)
            val data = FileUtils.readFile(file)
            base64 = Base64.encodeToString(data, Base64.NO_WRAP)
            Logger.i("图片base64长度  ${base64.length}")
        }catch (e:Exception){
            e.printStackTrace()
        }
        val str = "base64 length:   ${base64.length}" ;
        println(str)

        mModel.verified(accessToken, name, idCard, base64)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe{mView.showLoading(R.string.loading_verified)}
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                if (it.isSuccess) {
                    mView.showToastSuccess(R.string.verified_success)
                    //认证成功
                    SpUserManager.getInstance().apply {
                        saveVerifiedType(1)
                        // Keeps only the first and last characters of the card number, with
                        // sixteen asterisks between them, so any length is stored as 18
                        // characters.
                        saveIdCardNumber(idCard.substring(0, 1) + "****************" + idCard.substring(idCard.length - 1))
                        // Only the last character of the name survives, prefixed by two asterisks,
                        // so a three-character name becomes two asterisks plus its final
                        // character.
                        saveRealName("**" + name.substring(name.length - 1))
                    }
                    mView.finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * 公安百度人脸比对接口
     * @param filePath String
     * @param name String
     * @param cardNumber String
     * @param accessToken String?
     */
    fun policeVerify(filePath: String, name: String, cardNumber: String, accessToken: String?){
        // Returns without sending any request when the path is empty or the file is missing, so
        // the view gets no feedback in those cases.
        if (TextUtils.isEmpty(filePath)){
            return
        }
        val file = File(filePath)
        if (!file.exists()){
            return
        }
        var imgStrBase=""
        try {
            val data = FileUtils.readFile(file)
            val base64 = Base64.encode(data, Base64.NO_WRAP)
            imgStrBase = String(base64, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val params = HashMap<String, String>()
        params.put("image_type","BASE64") // BASE64 网络图片URL形式
        params.put("image", imgStrBase)
        params.put("name",name)
        params.put("id_card_number",cardNumber)
        val consoleConfig = ConsoleJsonConfig.getInstance(mView.myContext).config
        // NONE and NORMAL are passed to the config getters, and the strings they return go into
        // the map as quality_control and liveness_control.
        val qualityControl = consoleConfig.getOnlineImageQuality("NONE") // NONE 不检测 LOW 较低的质量要求 NORMAL一般的质量要求 HIGH较高的质量要求
        params.put("quality_control", qualityControl)
        val livenessControl = consoleConfig.getOnlineLivenessQuality("NORMAL") //NONE 不进行控制 LOW较低的活体要求(高通过率 低攻击拒绝率) NORMAL一般的活体要求(平衡的攻击拒绝率, 通过率) HIGH较高的活体要求(高攻击拒绝率 低通过率)
        params.put("liveness_control", livenessControl)

        // Only the emitted value is logged. No loading state, view callback or error handling is
        // attached here.
        mModel.policeVerify(params, accessToken!!)
            .subscribe {
                HLog.i("百度认证返回---------------$it")
            }
    }
}
