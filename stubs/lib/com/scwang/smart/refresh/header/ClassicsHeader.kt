/*
 * Stand-in for SmartRefreshLayout v2's ClassicsHeader (see SmartRefreshLayout.kt): the
 * "refreshing" line, and the time of the last refresh unless setEnableLastTime(false).
 */
package com.scwang.smart.refresh.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClassicsHeader(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val lastTime = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply { text = "正在刷新..." })
        addView(lastTime)
    }

    fun setEnableLastTime(enable: Boolean): ClassicsHeader = apply { lastTime.visibility = if (enable) VISIBLE else GONE }

    /** setEnableLastTime. */
    fun 미미다재(enable: Boolean) = setEnableLastTime(enable)

    internal fun refreshed() {
        lastTime.text = "上次更新 " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
    }
}
