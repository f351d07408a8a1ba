/*
 * Registers two NIM auth observers that log login-sync and online status changes. initNimUser must
 * run after the SDK has been initialised.
 */
package com.talvatec.funning.android.nim

import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.Observer
import com.talvatec.funning.android.utils.HLog

/**
 * @Package: com.talvatec.funning.android.nim
 * @ClassName: NimUserManager
 * @Description: 云信用户管理
 */
class NimUserManager {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NimUserManager() }
    }

    /**
     * 接入用户管理
     */
    fun initNimUser() {
        //注册用户登录状态变化监听事件
        registeredUserObserve()
    }

    /**
     * 注册用户登录状态变化监听事件
     */
    private fun registeredUserObserve() {
        // The trailing true registers the observer; passing false with the same observer object
        // would remove it.
        NIMSDK.getAuthServiceObserve().observeLoginSyncDataStatus(Observer {
            HLog.nim("用户同步状态:  $it")
        }, true)

        NIMSDK.getAuthServiceObserve().observeOnlineStatus(Observer {
            HLog.nim("用户在线状态:  $it")
        }, true)
    }
}
