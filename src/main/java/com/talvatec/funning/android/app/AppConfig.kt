package com.talvatec.funning.android.app

import com.talvatec.funning.android.GroupFunApp
import com.talvatec.funning.android.R
import com.talvatec.funning.android.enums.DevelopModeEnum

/**
 * Build and environment settings. The server address comes from the system property `funning.baseUrl`, else from
 * the string resource `base_url`; both point at the backend on this machine.
 */
class AppConfig {

    companion object {
        val INSTANCE: AppConfig by lazy { AppConfig() }
    }

    val developMode = DevelopModeEnum.DEV

    val isDebug: Boolean
        get() = developMode != DevelopModeEnum.RELEASE

    val baseUrl: String
        get() = System.getProperty("funning.baseUrl") ?: GroupFunApp.context.getString(R.string.base_url)

    val nimAppKey = "NIM_APP_KEY_PLACEHOLDER"

    val uMengAppKey = "UMENG_APP_KEY_PLACEHOLDER"
}
