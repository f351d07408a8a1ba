package com.talvatec.funning.android.utils

import android.content.Context
import org.json.JSONObject

/**
 * Face-verification settings of the Baidu console, read once from the asset [FILE_NAME]
 * (a JSON object such as {"onlineImageQuality":"NORMAL","onlineLivenessQuality":"HIGH"}).
 * A missing asset or key gives the caller's default.
 */
class ConsoleJsonConfig private constructor(context: Context) {

    val config: Config = Config(
        try {
            JSONObject(JsonUtils.readJson(context.assets.open(FILE_NAME)))
        } catch (e: Exception) {
            JSONObject()
        }
    )

    class Config(private val json: JSONObject) {
        fun getOnlineImageQuality(default: String): String = json.optString("onlineImageQuality", default)
        fun getOnlineLivenessQuality(default: String): String = json.optString("onlineLivenessQuality", default)
    }

    companion object {
        const val FILE_NAME = "console_config.json"
        @Volatile
        private var instance: ConsoleJsonConfig? = null

        fun getInstance(context: Context): ConsoleJsonConfig =
            instance ?: synchronized(this) {
                instance ?: ConsoleJsonConfig(context.applicationContext).also { instance = it }
            }
    }
}
