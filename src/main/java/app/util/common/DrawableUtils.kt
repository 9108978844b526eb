/*
 * Resolves a resource id through ContextCompat with the application context, so no activity theme
 * applies to the drawable.
 */
package app.util.common

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.core.app.App

/**
 * Loads a drawable or mipmap by id with the application context.
 */
object DrawableUtils {
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(App.context, id)
}
