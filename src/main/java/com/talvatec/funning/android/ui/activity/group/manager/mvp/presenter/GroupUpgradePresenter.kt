/*
 * Drives the group upgrade screen through five steps. It reads cached group info from the local
 * database, fetches upgrade info from the model, submits number upgrades and subgroup creation,
 * launches a WeChat payment from an order JSON, and syncs a group into the database before opening
 * its chat. The model-backed calls show a loader when subscribed and are bound to the presenter
 * lifecycle via RxLife, which delivers results on the main thread. Non-success responses and
 * throwables go to HttpErrorUtils. Subgroup creation does not hide its loader on success; only its
 * error branches and getSubgroupInfo's sync callbacks call hideLoading.
 */
package com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter

import android.content.Context

import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.mvp.BasePresenter
import com.talvatec.funning.android.beans.recharge.WxRechargeOrderBean
import com.talvatec.funning.android.db.callback.OnSyncGroupInfoToDbCallback
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupUpgradeContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.GroupUpgradeModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

class GroupUpgradePresenter(context: Context, model: GroupUpgradeModel, view: GroupUpgradeContract.View) :
    BasePresenter<GroupUpgradeModel, GroupUpgradeContract.View>(context, model, view),
    GroupUpgradeContract.Presenter {

    /**
     * 查询群组信息
     * @param groupId String
     */
    override fun queryGroupInfo(groupId: String) {
        // Not bound to the lifecycle and with an empty error handler, so a failed query reaches
        // the view through no callback at all; the result arrives on whichever thread the database
        // observable emits on.
        DbGroupManager.INSTANCE.queryGroupInfo(groupId)
            .subscribe({
                mView.onQueryGroupInfo(it)
            }, {})
    }

    /**
     * 获取群组升级信息
     * @param groupId String
     */
    override fun getGroupUpgradeInfo(groupId: String) {
        // The doFinally hook hides the loader after success, error or disposal alike, and
        // RxLife.toMain again ensures main-thread delivery after the explicit observeOn.
        mModel.getGroupUpgradeInfo(groupId)
            //显示进度条
            .doOnSubscribe { mView.showLoading() }
            .doFinally { mView.hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                //处理服务端返回的数据
                if (it.isSuccess()) {
                    // A success response is expected to carry data; the !! throws if it is null.
                    mView.onGetGroupUpgradeInfo(it.data!!)
                } else {
                    //服务端返回的错误调用的方法
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                //网络连接错误或者解析错误时调用的方法
                HttpErrorUtils.handleException(it)
            })
    }

    /**
     * 升级群号
     * @param groupId String
     * @param payId String
     * @param payType Int
     * @param payPwd String
     */
    override fun upgradeGroupNumber(groupId: String, payId: String, payType: Int, payPwd: String) {
        mModel.upgradeGroupNumber(groupId, payId, payType, payPwd)
            //显示进度条
            .doOnSubscribe { mView.showLoading(R.string.loading_upgrade) }
            .doFinally { mView.hideLoading() }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                //处理服务端返回的数据
                if (it.isSuccess()) {
                    // payType is handed back to the view together with the response data, because
                    // this presenter does not branch on it itself.
                    mView.onUpgradeGroupNumber(payType, it.data!!)
                } else {
                    //显示错误信息
                    HttpErrorUtils.handleError(it)
                }
            }, {
                //网络连接错误或者解析错误时调用的方法
                //显示错误信息
                HttpErrorUtils.handleError(it)
            })
    }

    /**
     * 创建子群
     * @param groupId String
     * @param payType Int
     * @param payPwd String
     */
    override fun createSubgroup(groupId: String, payType: Int, payPwd: String) {
        // The empty doFinally means the loader stays visible when creation succeeds; hideLoading
        // is called only in the two error branches here.
        mModel.createSubgroup(groupId, payType, payPwd)
            //显示进度条
            .doOnSubscribe { mView.showLoading(R.string.loading_create) }
            .doFinally { }
            .to(RxLife.toMain(lifecycle))
            .subscribe({
                //处理服务端返回的数据
                if (it.isSuccess()) {
                    // The same data value is passed as both the first and the third argument.
                    mView.onCreateSubgroup(it.data!!, payType, it.data!!)
                } else {
                    //显示错误信息
                    HttpErrorUtils.handleError(it)
                    mView.hideLoading()
                }
            }, {
                //网络连接错误或者解析错误时调用的方法
                //显示错误信息
                mView.hideLoading()
                HttpErrorUtils.handleError(it)
            })
    }

    /**
     * 微信支付升级
     * @param json String
     */
    fun wxPayUpgrade(json: String) {
        // Gson yields null for an empty JSON string, which the check below turns into a no-op;
        // otherwise every order field is copied one-to-one into a WeChat PayReq.
        val orderBean = Gson().fromJson(json, WxRechargeOrderBean::class.java)
        if (orderBean != null) {
            //调起微信支付
            val api = PayReq()
            api.appId = orderBean.appid
            api.partnerId = orderBean.partnerid
            api.prepayId = orderBean.prepayid
            api.packageValue = orderBean.wxPackage
            api.nonceStr = orderBean.noncestr
            api.timeStamp = orderBean.timestamp
            api.sign = orderBean.sign
            // The API instance is created with the order's appid, the same value set as appId on
            // the request.
            val wxapi = WXAPIFactory.createWXAPI(context, orderBean.appid)
            wxapi.sendReq(api)
        }
    }

    /**
     * 获取子群信息
     * @param groupId String
     */
    override fun getSubgroupInfo(groupId: String) {
        //同步群资料到DB
        DbGroupManager.INSTANCE.syncGroupInfoAndSave(groupId, object :
            OnSyncGroupInfoToDbCallback {
            // On success the group list refresh event is posted first, then the loader is hidden
            // and the chat opened.
            override fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
                //刷新群列表
                EventBus.getDefault().post(RefreshGroupListEvent())
                mView.hideLoading()
                // Opens a Team session using the id from the synced DbGroupInfo, not the groupId
                // argument.
                ChattingActivity.startChat(
                    context,
                    dbGroupInfo.groupId,
                    SessionTypeEnum.Team
                )
            }

            // errorMsg is ignored; a failed sync only hides the loader, so no chat opens.
            override fun onError(errorMsg: String?) {
                mView.hideLoading()
            }
        })
    }
}
