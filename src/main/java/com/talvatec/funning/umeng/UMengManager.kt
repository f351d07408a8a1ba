/*
 * Sets up the Umeng analytics and share SDKs and forwards activity results to the share SDK.
 * initSdk configures logging, session length, automatic page collection and the WeChat and QQ
 * share credentials taken from AppKeys. onActivityResult passes an Activity's request code, result
 * code and intent to UMShareAPI for that activity. INSTANCE gives one lazily created shared
 * manager.
 */
package com.talvatec.funning.umeng

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

class UMengManager {
    fun initSdk(app: Application, uMengAppKey: String, isDebug: Boolean) {
        // 日志打印开关
        UMConfigure.setLogEnabled(isDebug)
        // 初始化
        UMConfigure.init(app, uMengAppKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
        // 会话在后台超过 2 分钟后视为新会话
        MobclickAgent.setSessionContinueMillis(2 * 60 * 1000)
        // 界面自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        Log.i(
            "wu", "{device_id:" + DeviceConfig.getDeviceIdForGeneral(app)
                    + ",mac:" + DeviceConfig.getDeviceIdForGeneral(app)
        )

        /*友盟分享*/
        //微信分享
        PlatformConfig.setWeixin(AppKeys.WX_APP_ID, AppKeys.WX_APP_SECRET)
        //QQ和Qzone
        PlatformConfig.setQQZone(AppKeys.QQ_APP_ID, AppKeys.QQ_APP_SECRET)
    }

    /**
     * 把 onActivityResult 转交给友盟分享
     *
     * @param context     context
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    fun onActivityResult(
        context: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Created on first access, and the default lazy mode synchronizes that first creation.
         */
        val INSTANCE: UMengManager by lazy { UMengManager() }
    }
}
