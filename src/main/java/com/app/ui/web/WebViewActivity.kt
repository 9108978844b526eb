package com.app.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import common.util.core.StatusBarTheme

/**
 * WebViewActivity - 通用Web页面展示
 *
 * 使用方式:
 * ```kotlin
 * val intent = Intent(this, WebViewActivity::class.java)
 * intent.putExtra("url", "https://example.com")
 * intent.putExtra("title", "电子协议")
 * startActivity(intent)
 * ```
 */
class WebViewActivity : BaseActivity() {

    /**
     * Created by getView on its first lookup; null before then.
     */
    var viewCache: HashMap<Int, View>? = null
    var pageUrl: String? = null
    var pageTitle: String? = null

    // 每次回到页面时重新加载的地址
    var defaultUrl: String? = null

    val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {}

        // A url with either scheme is opened through an external ACTION_VIEW intent and reported
        // as handled. Any other url, or a failure such as no activity to receive the intent,
        // returns false, and the WebView then loads the url itself.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            return try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(url)
                    }
                    this@WebViewActivity.startActivity(intent)
                    true
                } else {
                    false
                }
            } catch (_: Exception) {
                false
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: android.webkit.SslErrorHandler,
            error: android.net.http.SslError?
        ) {
            // Cancelling stops the load of any page whose certificate check fails.
            handler.cancel()
        }
    }

    override fun getLayoutId(): Int = R.layout.ui_act_webview

    override fun onInitState(savedInstanceState: Bundle?) {}

    override fun initData() {
        // Without extras both fields stay null, so setupViews loads nothing and keeps the layout's
        // own title.
        intent.extras?.let { bundle ->
            readExtras(bundle)
        }

        setupViews()
    }

    fun readExtras(extras: Bundle) {
        // A missing key becomes an empty string, which the isEmpty checks in setupViews treat as
        // absent.
        pageUrl = extras.getString("url", "")
        pageTitle = extras.getString("title", "")
    }

    fun setupViews() {
        StatusBarTheme.setStatusBarPadding(this, getView(R.id.rl_top) as RelativeLayout)
        StatusBarTheme.setDarkFont(this, false)

        initWebView()

        if (!TextUtils.isEmpty(pageUrl)) {
            (getView(R.id.webView) as WebView).loadUrl(pageUrl!!)
        }

        if (!TextUtils.isEmpty(pageTitle)) {
            (getView(R.id.tv_title) as TextView).text = pageTitle
        }

        bindListeners()
    }

    fun bindListeners() {
        (getView(R.id.iv_back) as ImageView).setOnClickListener {
            finish()
        }
    }

    @SuppressLint("JavascriptInterface")
    fun initWebView() {
        val webView = getView(R.id.webView) as WebView
        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        (getView(R.id.webView) as WebView).webViewClient = webViewClient
        (getView(R.id.webView) as WebView).webChromeClient = chromeClient

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(false)
        // Cached content is used when present, even if expired, and the network is used only
        // otherwise.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // In Kotlin the named infix and binds tighter than !=, so this tests the masked bit.
            // For example, flags that contain FLAG_DEBUGGABLE give a nonzero result, which turns
            // remote debugging on.
            WebView.setWebContentsDebuggingEnabled(0 != applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE)
        }

        // Page scripts can reach this activity's @JavascriptInterface methods through the global
        // name android.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            (getView(R.id.webView) as WebView).addJavascriptInterface(this, "android")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown is wrapped so that a failure while destroying the WebView does not escape
        // onDestroy.
        try {
            (getView(R.id.webView) as WebView).removeAllViews()
            (getView(R.id.webView) as WebView).destroy()
        } catch (_: Exception) {}
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the whole activity rather than stepping back through the web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        (getView(R.id.webView) as WebView).resumeTimers()
        (getView(R.id.webView) as WebView).onResume()

        // When defaultUrl is non-empty, every resume reloads it and replaces whatever page the
        // user had navigated to.
        if (!TextUtils.isEmpty(defaultUrl)) {
            (getView(R.id.webView) as WebView).loadUrl(defaultUrl!!)
        }
    }

    fun getView(id: Int): View {
        if (viewCache == null) viewCache = HashMap()
        // getOrPut stores the first findViewById result for each id, so later calls return the
        // same view without searching the hierarchy again.
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }
}
