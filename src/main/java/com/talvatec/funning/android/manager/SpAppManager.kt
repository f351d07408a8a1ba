/*
 * Keeps app-wide values, the first-launch flag and a saved login account, in an MMKV store with ID
 * AppInfo, reached through one lazily built shared instance. init must run before any other
 * method, because the store field is only assigned there.
 */
package com.talvatec.funning.android.manager

import android.app.Application
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import kotlin.LazyThreadSafetyMode

/**
 * 功能：管理APP一些信息，如首次启动
 */
class SpAppManager {
    companion object {
        val INSTANCE: SpAppManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SpAppManager() }
    }

    private lateinit var mmkv: MMKV

    fun init(app: Application) {
        // The root directory returned here is passed to the second initialize call, which loads
        // native libraries through ReLinker and skips a null library name.
        val rootDir = MMKV.initialize(app.applicationContext)
        MMKV.initialize(rootDir, object : MMKV.LibLoader {
            override fun loadLibrary(libName: String?) {
                if (libName != null) {
                    ReLinker.loadLibrary(app.applicationContext, libName)
                }

            }
        }, MMKVLogLevel.LevelInfo)


        mmkv = MMKV.mmkvWithID("AppInfo", MMKV.SINGLE_PROCESS_MODE)
    }

    /***********------------------------------------------------------APP相关------------------------------------------------*/
    fun saveFirstLunch() {
        mmkv.encode("is_first_lunch", false)
    }

    fun isFirstLunch(): Boolean {
        // Reads true until saveFirstLunch has stored false.
        return mmkv.decodeBool("is_first_lunch", true)
    }

    fun saveLoginAccount(loginAccount: String) {
        mmkv.encode("login_account", loginAccount)
    }

    fun getLoginAccount(): String? {
        return mmkv.decodeString("login_account", "")
    }


}
