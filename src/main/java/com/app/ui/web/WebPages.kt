/*
 * Each call builds a new intent with the url and title extras and starts WebViewActivity from the
 * given context; open differs only in reading the url from PrefsHelper first.
 */
package com.app.ui.web

import android.content.Context
import android.content.Intent
import app.util.common.PrefsHelper

/**
 * Opens a page in WebViewActivity: [start] with its url, [open] with the key under which the
 * splash stored the url ("user_agreement", "privacy_agreement", ...). The last argument, the
 * callers' page kind, is not read.
 */
object WebPages {
    fun start(context: Context, url: String, title: String, kind: Int = 0) {
        context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    fun open(context: Context, key: String, title: String, kind: Int = 0) = start(context, PrefsHelper.getString(key), title, kind)
}
