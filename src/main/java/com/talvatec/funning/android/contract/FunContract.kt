/*
 * Credentials and settings for external services: a hot-fix app key, secret and RSA key, a map web
 * key, a face-recognition license id and license file name, and one more key and secret pair.
 */
package com.talvatec.funning.android.contract

object FunContract {

    //app热更新 AppKey
    const val HOT_FIX_APP_KEY: String = "YOUR_HOT_FIX_APP_KEY"
    //app热更新 AppSecret
    const val HOT_FIX_APP_SECRET = "YOUR_HOT_FIX_APP_SECRET"
    //app热更新 RSA密钥
    const val HOT_FIX_RSA_SECRET = "YOUR_HOT_FIX_RSA_SECRET"

    //高德地图 key
    const val GAO_DE_MAP_WEB_APP_KEY: String = "YOUR_GAO_DE_MAP_WEB_APP_KEY"

    //百度人脸识别 key
    const val BD_LICENSE_ID: String = "YOUR_BD_LICENSE_ID"
    const val BD_LICENSE_FILE_NAME: String = "idl-license.face-android" //assets 目录下授权文件名称

    const val DONG_TU_APP_KEY = "YOUR_DONG_TU_APP_KEY"
    const val DONG_TU_APP_SECRET = "YOUR_DONG_TU_APP_SECRET"
}
