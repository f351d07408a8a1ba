/*
 * Configures the shared RxHttp client through a lazily created singleton. initRxHttp builds an
 * OkHttp client with a file-backed cookie store and 20-second connect, read and write timeouts. It
 * also enables a response cache in the app's HTTP cache directory and installs Gson as the body
 * converter. Finally it registers a hook that adds common parameters and headers to each outgoing
 * request.
 */
package com.talvatec.funning.android.http

import android.app.Application
import android.text.TextUtils
import com.talvatec.funning.android.app.AppConfig
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiFileUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import rxhttp.RxHttp
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.converter.GsonConverter
import rxhttp.wrapper.cookie.CookieStore

class RxHttpManager {

    companion object {
        /**
         * Synchronized lazy initialization means the first access from any thread creates the only
         * instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RxHttpManager() }
    }

    fun initRxHttp(application: Application) {
        val cacheFile = HiFileUtils.getHttpCache(application)
        // Cookies are kept in a "Cookie" subfolder of the HTTP cache directory rather than only in
        // memory.
        val cookieCache = File(cacheFile, "Cookie")
        //初始化
        RxHttp.init(
            OkHttpClient.Builder()
                .cookieJar(CookieStore(cookieCache))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build(), AppConfig.INSTANCE.isDebug
        )
        HLog.i("网络请求 缓存路径： " + cacheFile.path)

        //设置缓存
        RxHttpPlugins.setCache(cacheFile, 1024 * 1024 * 10)

        RxHttp.setConverter(GsonConverter.create())

        //设置参数拦截和部分公参
        RxHttp.setOnParamAssembly { httpParam ->
            if (!TextUtils.isEmpty(SpUserManager.instance.getToken())) {
                httpParam.addHeader("token", SpUserManager.instance.getToken())
            }
            // "platform" is added to the request parameters, while "device" goes into the headers.
            httpParam.add("platform", "Android")
            httpParam.addHeader("device", "Android")
            httpParam
        }
    }
}
