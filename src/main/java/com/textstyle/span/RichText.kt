/*
 * Nothing reaches the view until show. of wraps the view, and setColorRes and text only store
 * settings. show builds a SpannableString from them and sets it on the view.
 */
package com.textstyle.span

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Puts [text] on a TextView in one colour: `RichText.of(view).apply { setColorRes(..); text = ..; show() }`.
 */
class RichText private constructor(private val view: TextView) {
    var text: String = ""
    private var colorRes = 0

    fun setColorRes(colorRes: Int) {
        this.colorRes = colorRes
    }

    fun show() {
        val span = SpannableString(text)
        // 0 means no colour, so the text is set plain.
        if (colorRes != 0) {
            // The span covers the whole text.
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, colorRes)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = span
    }

    companion object {
        fun of(view: TextView) = RichText(view)
    }
}
