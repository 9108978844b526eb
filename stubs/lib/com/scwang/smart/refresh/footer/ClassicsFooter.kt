/*
 * Stand-in for SmartRefreshLayout v2's ClassicsFooter (see SmartRefreshLayout.kt): one line, the
 * pulling (or release) text while the content is pulled up and the loading text while loading. The texts are
 * the statics the app sets (the library's REFRESH_FOOTER_* under the names the app writes).
 */
package com.scwang.smart.refresh.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

class ClassicsFooter(context: Context, attrs: AttributeSet? = null) : androidx.appcompat.widget.AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun pulling(released: Boolean) {
        text = if (released) 다있재다 else 미미다있재있
    }

    fun loading() {
        text = 다미있있재
    }

    companion object {
        /** Pulling up. */
        var 미미다있재있 = "上拉加载更多"

        /** Released past the trigger. */
        var 다있재다 = "释放立即加载"

        /** Loading. */
        var 다미있있재 = "正在加载..."

        /** Refreshing. */
        var 재재다미 = "正在刷新..."
    }
}
