/*
 * A text view that forwards its click to one OnEraseListener; setting a new listener replaces the
 * previous click handler.
 */
package com.gghhj.xxszc

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The erase key of the converter's pad: each tap erases the last character typed. */
class CalculatorKeyboard(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    interface OnEraseListener {
        fun onErase()
    }

    fun setOnEraseListener(listener: OnEraseListener) {
        setOnClickListener { listener.onErase() }
    }
}
