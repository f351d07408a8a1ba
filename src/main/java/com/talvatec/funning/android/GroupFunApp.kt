/*
 * Process start-up: stores the Application as a global context, routes logs through a logcat
 * adapter that prints only while the debug flag is on, then runs the init calls in order. The
 * calls cover the two preference stores, the HTTP client, the IM SDK and the share SDK. The IM SDK
 * gets a second step only in the main process, because onCreate runs once in every process of the
 * app.
 */
package com.talvatec.funning.android

import android.app.Application
import android.content.Context
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.talvatec.funning.android.app.AppConfig
import com.talvatec.funning.android.http.RxHttpManager
import com.talvatec.funning.android.manager.SpAppManager
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.NimManager
import com.talvatec.funning.android.utils.SessionWrapper
import com.talvatec.funning.umeng.UMengManager

/**
 * The application: runs the init entry points of the stores, HTTP, IM and share services once per process.
 */
class GroupFunApp : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so that any code reached from the init calls below can read it;
        // AppConfig.baseUrl, for one, reads this context for its string resource.
        context = this
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Checked on each log call, so Logger output follows the debug flag at that moment.
            override fun isLoggable(priority: Int, tag: String?) = AppConfig.INSTANCE.isDebug
        })
        SpAppManager.INSTANCE.init(this)
        SpUserManager.instance.init(this)
        RxHttpManager.instance.initRxHttp(this)
        NimManager.instance.initNim(this)
        if (SessionWrapper.isMainProcess(this)) {
            NimManager.instance.initOnMainProcess(this)
        }
        UMengManager.INSTANCE.initSdk(this, AppConfig.INSTANCE.uMengAppKey, AppConfig.INSTANCE.isDebug)
    }
}
