/*
 * Drives the group business-card screen: it loads the group's home info and handles joining by
 * payment or for free. Each request comes from the model as an Rx stream, shows a loading view
 * when subscribed and is bound to the presenter's lifecycle through RxLife. A failed response goes
 * to HttpErrorUtils.handleErrorCode and a thrown error goes to handleException. A WeChat paid join
 * turns the server's order JSON into a PayReq for the WeChat SDK. A free join first syncs the
 * group into the local database, then posts a list-refresh event, opens the team chat and finishes
 * this screen.
 */
package com.talvatec.funning.android.ui.activity.group.mvp.presenter

import android.content.Context
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.db.callback.OnSyncGroupInfoToDbCallback
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.enums.payment.PayMethodType
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupBusinessCardsAtContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupBusinessCardsAtModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class GroupBusinessCardsAtPresenter(context: Context,
                                    model: GroupBusinessCardsAtModel,
                                    view: GroupBusinessCardsAtContract.View) : BasePresenter<GroupBusinessCardsAtModel, GroupBusinessCardsAtContract.View>(context, model, view),
                                                                                     GroupBusinessCardsAtContract.Presenter {
    /**
     * Fetches the group's home data for display. The loading view is hidden in doFinally, so it
     * closes on success, on an error code and on an exception.
     */
    override fun getGroupHomeInfo(groupId: String) {
        mModel!!.getGroupHomeInfo(groupId)!!
            .doOnSubscribe {
                mView!!.showLoading()
            }
            .doFinally {
                mView!!.hideLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<GroupHomeBean> ->
                           if (response.isSuccess) {
                               // The view gets response.data exactly as returned; it is not
                               // checked for null here.
                               mView!!.onGroupHomeInfo(response.data)
                           }
                           else {
                               HttpErrorUtils.handleErrorCode(response)
                           }
                       }) { throwable: Throwable -> HttpErrorUtils.handleException(throwable) }
    }


    /**
     * payType picks what happens after a successful apply: WeChat starts an in-app payment, Alipay
     * hands the data string to the view, and any other value counts as already joined.
     */
    override fun applyJoinGroup(payType: Int, groupId: String, payPwd: String) {
        mModel!!.applyJoinGroup(payType, groupId, payPwd)!!
            .doOnSubscribe {
                mView!!.showLoading(R.string.loading_apply)
            }
            .doFinally {
                mView!!.hideLoading()
            }
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<String> ->
                           if (response.isSuccess) {
                               // For WeChat and Alipay, response.data is a payment order string,
                               // not a join result, so the view is not told of success here.
                               if (payType == PayMethodType.WX.value) { //微信支付
                                   wxPayJoined(response.data)
                               }
                               else if (payType == PayMethodType.ZFB.value) { //支付宝支付
                                   mView!!.onZfpJoined(response.data)
                               }
                               else {
                                   // Reached for any payType that matches neither PayMethodType.WX
                                   // nor PayMethodType.ZFB, such as payment from a balance with
                                   // payPwd.
                                   mView!!.onApplyJoinGroupSuccess()
                               }
                           }
                           else {
                               HttpErrorUtils.handleErrorCode(response)
                           }
                       }) { throwable: Throwable -> HttpErrorUtils.handleException(throwable) }
    }


    /**
     * 微信支付
     */
    private fun wxPayJoined(json: String) {
        // Parses the WeChat order JSON; if Gson yields null, no payment is started and nothing is
        // reported to the view.
        val bean = Gson().fromJson(json, WxRechargeOrderBean::class.java) ?: return
        val payReq = PayReq()
        payReq.appId = bean.appid
        payReq.partnerId = bean.partnerid
        payReq.prepayId = bean.prepayid
        // wxPackage is used because "package" is a reserved word in Kotlin and Java and cannot be
        // a field name.
        payReq.packageValue = bean.wxPackage
        payReq.nonceStr = bean.noncestr
        payReq.timeStamp = bean.timestamp
        payReq.sign = bean.sign

        //发起支付
        val weChatPayApi = WXAPIFactory.createWXAPI(context, bean.appid)
        // The payment result is not handled in this presenter; sendReq only hands the request to
        // the WeChat app.
        weChatPayApi.sendReq(payReq)
    }

    /**
     * Unlike the other requests there is no doFinally. The loading view has to stay visible
     * through the asynchronous database sync, so every branch hides it by itself.
     */
    override fun freeJoinGroup(groupId: String) {
        mModel!!.freeJoinGroup(groupId)!!
            .doOnSubscribe {
                mView!!.showLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({ response: HiResponse<String> ->
                           if (response.isSuccess) {
                               //同步最新的群资料到本地缓存数据库中
                               DbGroupManager.INSTANCE.syncGroupInfoAndSave(groupId, object : OnSyncGroupInfoToDbCallback {
                                   // Runs only after the group info is stored locally, so the chat
                                   // screen and the refreshed list can read the new group from the
                                   // database.
                                   override fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
                                       //发布事件，刷新列表
                                       val event = RefreshGroupListEvent()
                                       // Any subscriber to RefreshGroupListEvent, such as a group
                                       // list screen, reloads when this event is posted.
                                       EventBus
                                           .getDefault()
                                           .post(event)
                                       //隐藏进度dialog
                                       mView!!.hideLoading()
                                       //跳转到群聊窗口
                                       ChattingActivity.startChat(context, dbGroupInfo.groupId, SessionTypeEnum.Team)
                                       //关闭群名片界面
                                       mView!!.finishActivity()
                                   }

                                   // A sync failure after a successful join leaves the user on
                                   // this screen, with a warning toast only when a message is
                                   // present.
                                   override fun onError(errorMsg: String?) {
                                       if (null != errorMsg) {
                                           mView!!.showToastWarning(errorMsg)
                                       }

                                       mView!!.hideLoading()
                                   }
                               })
                           }
                           else {
                               // Hides the loading view before the error is handled, because no
                               // doFinally does it.
                               mView!!.hideLoading()
                               HttpErrorUtils.handleErrorCode(response)
                           }
                       }, { throwable: Throwable ->
                           mView!!.hideLoading()
                           HttpErrorUtils.handleException(throwable)
                       })
    }

}
