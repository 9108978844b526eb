/*
 * Resolves a colour resource against the view's own context and sets it as a solid background.
 */
package ktx.view.background

import android.view.View
import androidx.core.content.ContextCompat

/**
 * Paints the view's background with the colour resource [colorRes].
 */
fun setBackgroundColorRes(view: View, colorRes: Int) {
    view.setBackgroundColor(ContextCompat.getColor(view.context, colorRes))
}
