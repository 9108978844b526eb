/*
 * Converts dp to pixels using the screen density of the application context.
 */
package com.common.util

import com.core.app.App

object DensityUtil {
    /**
     * [dp] in pixels on this screen, rounded.
     */
    fun dp2px(dp: Float): Int = (dp * App.context.resources.displayMetrics.density + 0.5f).toInt()
}
