/*
 * Single-method callback that a picker calls with its chosen Date and the view that confirmed it.
 */
package app.widget.picker.listener

import android.view.View
import java.util.Date

/**
 * The date a picker's "确定" chose.
 */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View)
}
