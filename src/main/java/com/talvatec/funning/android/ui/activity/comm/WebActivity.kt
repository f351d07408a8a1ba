/*
 * Shows a web page in a com.tencent.smtt WebView, with the URL and an optional title taken from
 * the launching bundle; a missing URL closes the screen. The toolbar starts with the bundle title
 * when one is given, and the page's own title replaces it once received. Back presses first step
 * through the WebView's history, both in the view's key listener and in onKeyDown, before leaving
 * the activity. Loads hitting an SSL error are cancelled, and the WebView is destroyed with the
 * activity.
 */
package com.talvatec.funning.android.ui.activity.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    private var mWebUrl = ""
    private var mTitle = ""

    override fun setLayoutResId() = R.layout.activity_web

    override fun initBundle(bundle: Bundle) {
        // Default keeps the URL empty when the key is missing, which triggers the close below.
        mWebUrl = bundle.getString("web_url", mWebUrl)
        if (mWebUrl.isEmpty()) {
            showBundleError()
            finishActivity()
            return
        }
        mTitle = bundle.getString("title", mTitle)
    }

    override fun initToolBar() {
        // With no bundle title the toolbar is left as is until onReceivedTitle supplies one.
        if (mTitle.isNotEmpty()) {
            setPageTitle(mTitle)
        }
    }

    override fun initView() {
        initWebView()
    }

    private fun initWebView() {
        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient
        // Settings apply before loadUrl so the first page already runs with JavaScript and DOM
        // storage on; LOAD_NO_CACHE makes each load go to the network instead of the cache.
        webView.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true //设置可以访问文件
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //支持内容重新布局
            setSupportZoom(true) //支持缩放
            builtInZoomControls = true //设置内置的缩放控件。若为false，则该WebView不可缩放
            setAppCacheEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            setDomStorageEnabled(true)
            setGeolocationEnabled(true)
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView.loadUrl(mWebUrl)
        // Handles only ACTION_DOWN; returning true consumes the back press, while false passes the
        // key on, e.g. to onKeyDown.
        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack() //返回上一网页面
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    // The back key is always reported as handled; with fewer than two history entries super runs,
    // e.g. one entry defers to super, three entries go back one page.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                val webBackForwardList = webView.copyBackForwardList()
                if (webBackForwardList.size < 2) {
                    super.onKeyDown(keyCode, event)
                } else {
                    webView.goBack() // goBack()表示返回WebView的上一页面
                }
            } else {
                super.onKeyDown(keyCode, event)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Cancelling the handler stops any page whose certificate fails from loading.
    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }
    }


    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            // Null or empty titles are ignored so the current toolbar title stays.
            title?.takeIf { it.isNotEmpty() }?.also {
                setPageTitle(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call lets destroy be skipped if the view reference is null.
        webView?.destroy()
    }

    companion object {

        fun openWebUrl(context: Context, webUrl: String) {
            // Passes an empty title, which the overload below leaves out of the bundle.
            openWebUrl(context, webUrl, "")
        }

        fun openWebUrl(context: Context, webUrl: String, title: String) {
            val bundle = Bundle()
            bundle.putString("web_url", webUrl)
            if (title.isNotEmpty()) {
                bundle.putString("title", title)
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }
}
