/*
 * setRange only stores the end points, and setDuration builds and starts the count, so the range
 * must be set first. Each frame writes through setText with counting set, which keeps the override
 * from cancelling the count. Any other setText stops it.
 */
package com.widgets.counting

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * A number that counts from the start of its range to its end over the duration (set last), with
 * the decimals of the range's end, until a value is set on it.
 */
class CountingTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var from = "0"
    private var to = "0"
    private var animator: ValueAnimator? = null
    private var counting = false

    fun setRange(from: String, to: String) {
        this.from = from
        this.to = to
    }

    fun setDuration(duration: Int) {
        // Any running count stops before being replaced.
        animator?.cancel()
        // The decimals come from the end of the range: "12.50" gives "%.2f", and "100" gives
        // "%.0f".
        val pattern = "%." + to.substringAfter('.', "").length + "f"
        // Both ends are parsed with toFloat, so text that is not a number throws here.
        animator = ValueAnimator.ofFloat(from.toFloat(), to.toFloat()).setDuration(duration.toLong()).apply {
            addUpdateListener {
                counting = true
                // Locale.US keeps "." as the decimal mark whatever the device's locale.
                text = String.format(Locale.US, pattern, it.animatedValue as Float)
                counting = false
            }
            start()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!counting) animator?.cancel()
        super.setText(text, type)
    }
}
