/*
 * Loads images through Glide into views; Glide.with ties each request to the given context's
 * lifecycle.
 */
package app.image.api

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    /** Shows the image at [uri] (a currency's flag) in [view]. */
    fun load(context: Context, uri: Uri, view: ImageView) {
        Glide.with(context).load(uri).into(view)
    }
}
