/*
 * Sets up the NIM messaging SDK. initNim reads any stored account and token, builds the SDK
 * options, including push and status-bar notification settings, and hands both to NIMClient.init.
 * initOnMainProcess then starts the message manager followed by the user manager, whose observers
 * use SDK services, so it has to run after initNim. The shared instance holds no fields; every
 * value comes from SpUserManager, AppConfig, NimPushConfig and UITools at the moment of the call.
 */
package com.talvatec.funning.android.nim

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NotificationFoldStyle
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.talvatec.funning.android.app.AppConfig
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.UITools

/**
 * @Package: com.talvatec.funning.android.nim
 * @ClassName: NimManager
 * @Description: 云信管理
 */
class NimManager {

    companion object {
        /**
         * Lazy with explicit synchronized mode, so concurrent first accesses share one instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NimManager() }
    }

    /**
     * 初始化NimSdk
     */
    fun initNim(context: Context) {
        HLog.nim("------------进行初始化操作------------")
        // Credentials are read and options built on every call; a null login info is passed when
        // no complete credentials are stored.
        NIMClient.init(context, initLoginInfo(), initSDKOptions())
    }

    /**
     * 在主进程执行的操作
     */
    fun initOnMainProcess(app: Application) {
        // Starts message handling before the user status observers.
        NimMsgManager.instance.initNimMsg()
        NimUserManager.instance.initNimUser()
    }

    /**
     * 初始化登录信息
     */
    private fun initLoginInfo(): LoginInfo? {
        // Both values must be non-empty, since TextUtils.isEmpty treats null and "" alike; a
        // stored id without a token, for instance, gives null.
        return if (!TextUtils.isEmpty(SpUserManager.instance.userId) && !TextUtils.isEmpty(SpUserManager.instance.nimToken)) {
            LoginInfo(
                SpUserManager.instance.userId, //用户账号
                SpUserManager.instance.nimToken   //云信token
            )
        } else {
            null
        }
    }

    /**
     * 初始化SDK选项
     */
    private fun initSDKOptions(): SDKOptions {
        // A new options object is built each time, so changes to AppConfig or to the screen width
        // take effect on the next initNim.
        val sdkOptions = SDKOptions()
        //appKey
        sdkOptions.appKey = AppConfig.INSTANCE.nimAppKey
        //是否异步初始化SDK
        sdkOptions.asyncInitSDK = false
        //SDK缓存目录
        sdkOptions.sdkStorageRootPath = HiFileUtils.nimCachePath
        //是否在登录成功后预加载所有消息的附件
        sdkOptions.preloadAttach = true
        //缩略图的最大边
        sdkOptions.thumbnailSize = getImageMaxEdge()
        //是否开启SDK消息已读回执
        sdkOptions.sessionReadAck = true
        //是否支持自动下载动图的缩略图
        sdkOptions.animatedImageThumbnailEnabled = true
        //是否开启精简IM模式
        sdkOptions.reducedIM = false
        //检查manifest配置
        sdkOptions.checkManifestConfig = AppConfig.INSTANCE.isDebug
        //是否支持群已读回执
        sdkOptions.enableTeamMsgAck = false
        //是否将被撤回的消息计入未读数
        sdkOptions.shouldConsiderRevokedMessageUnreadCount = false
        //群通知消息是否标记未读
        sdkOptions.teamNotificationMessageMarkUnread = false
        //混合推送配置
        sdkOptions.mixPushConfig = mixPushConfig()
        //通知栏提醒配置
        sdkOptions.statusBarNotificationConfig = statusBarNotificationConfig()
        //打开sdk日志,用于debug
        sdkOptions.useXLog = AppConfig.INSTANCE.isDebug
        //是否需要通过广播的形式向调用者发出会话置顶的变更通知
        sdkOptions.notifyStickTopSession = false

        return sdkOptions
    }

    /**
     * 混合推送配置
     */
    private fun mixPushConfig(): MixPushConfig {
        // Only the Huawei certificate name and app id are set. Both are copied from the mutable
        // NimPushConfig fields at call time, so any change there must happen before initNim.
        val config = MixPushConfig()
        //华为推送证书名称
        config.hwCertificateName = NimPushConfig.HW_PUSH_NAME
        //华为推送AppId
        config.hwAppId = NimPushConfig.HW_APP_ID

        return config
    }

    /**
     * 通知栏提醒配置
     */
    private fun statusBarNotificationConfig(): StatusBarNotificationConfig {
        val config = StatusBarNotificationConfig()
        //点击后需要跳转的Activity(注意 此处 类型为：Class , 不然无法跳转到目标Activity
        config.notificationEntrance = MainActivity::class.java
        //勿扰模式开关
        config.downTimeToggle = false
        //勿扰模式下是否允许通知
        config.downTimeEnableNotification = false
        //折叠类型
        config.notificationFoldStyle = NotificationFoldStyle.ALL
        //呼吸灯颜色
        config.ledARGB = Color.GREEN
        //呼吸灯亮起时长
        config.ledOnMs = 1000
        //呼吸灯熄灭时长
        config.ledOffMs = 1500
        //是否显示角标
        config.showBadge = true

        return config
    }

    /**
     * 获取用户信息
     */
    private fun userInfoProvider(): UserInfoProvider {
        return object : UserInfoProvider {
            override fun getUserInfo(account: String?): UserInfo {
                TODO("Not yet implemented")
            }

            override fun getDisplayNameForMessageNotifier(
                account: String?,
                sessionId: String?,
                sessionType: SessionTypeEnum?
            ): String {
                TODO("Not yet implemented")
            }

            override fun getAvatarForMessageNotifier(
                sessionType: SessionTypeEnum?,
                sessionId: String?
            ): Bitmap {
                TODO("Not yet implemented")
            }
        }
    }

    /**
     * 获取最大消息图片Size,避免过大的缩略图占用内存
     */
    fun getImageMaxEdge(): Int {
        // Scales the screen width by a fixed ratio and truncates. For example, a 1080 px wide
        // screen gives 1080 × 0.515625 = 556.875, so 556. The result sets the SDK thumbnail size
        // during initNim.
        return (UITools.screenWidth * 0.515625).toInt()
    }
}
