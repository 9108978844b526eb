/*
 * Glide transformation that centre-crops the input to the output size and repaints it through a
 * shader as a rounded rectangle. It then paints whole squares back over the corners that
 * setOptions flags.
 */
package app.util.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation: centre-crops the image and rounds its corners by [radius] px; the corners
 * named in setOptions stay square.
 */
class RoundedCornersTransform(context: Context?, private val radius: Float) : BitmapTransformation() {
    /**
     * All false by default, so every corner is rounded until setOptions is called.
     */
    private var squareCorners = BooleanArray(4)

    /** Which corners stay square: left top, right top, left bottom, right bottom. */
    fun setOptions(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        squareCorners = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // An ARGB_8888 bitmap from Glide's pool, so the cut-away corners can be transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        // The radius is capped at half the shorter side, so radius 40 on a 60 by 100 image gives r
        // = 30 and opposite corners never overlap.
        val r = minOf(radius, w / 2, h / 2)
        canvas.drawRoundRect(RectF(0f, 0f, w, h), r, r, paint)
        val squares = listOf(RectF(0f, 0f, r, r), RectF(w - r, 0f, w, r), RectF(0f, h - r, r, h), RectF(w - r, h - r, w, h))
        // An r by r square drawn with the same shader refills that corner with the image's own
        // pixels, leaving it square.
        squares.forEachIndexed { i, square -> if (squareCorners[i]) canvas.drawRect(square, paint) }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius and corner flags go into the cache key, so results made with different options
        // are cached apart.
        messageDigest.update("RoundedCornersTransform$radius${squareCorners.joinToString()}".toByteArray())
    }
}
