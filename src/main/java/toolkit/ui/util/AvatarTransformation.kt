/*
 * Crops a bitmap to its centred square and draws that square through a shader as a filled circle
 * on a new ARGB bitmap, for Picasso.
 */
package toolkit.ui.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation: crops the picture to a centred circle (the round avatar).
 */
class AvatarTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        // For a 300×200 source, size is 200 and the crop starts at x = 50, y = 0.
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // createBitmap can return the source itself when the crop covers all of it, so only a
        // separate crop is recycled here.
        if (square != source) square.recycle()
        source.recycle()
        return result
    }

    /**
     * Picasso folds this constant into its cache key.
     */
    override fun key() = "avatar-circle"
}
