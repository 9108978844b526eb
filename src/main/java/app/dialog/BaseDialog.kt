/*
 * Sets up every app dialog's window in a fixed order: no title, the subclass layout, window
 * styling, the subclass's binding hook, then an optional enter animation. dismiss waits for an
 * optional exit animation to finish.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * The app's dialogs: a layout in a transparent window of [getWidthPercent] of the screen width,
 * dimmed behind by [getDimAmount]. Subclasses bind their views in [onCreate].
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    protected val mContext: Context = context

    abstract val layoutId: Int

    /**
     * Subclasses override this no-argument hook, not onCreate(Bundle); it runs after
     * setContentView, so findViewById finds the layout's views.
     */
    open fun onCreate() {}

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getDimAmount(): Float = 0.5f

    open fun getWidthPercent(): Float = 0.8f

    /** The window's gravity; null keeps what the caller set on the window (centred by default). */
    open fun getGravity(): Int? = null

    open fun getAnimationStyle(): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView; requesting it after content
        // is added throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(getDimAmount())
            // The width is a share of the screen, for example 1080 px × 0.8 = 864 px, and the
            // height wraps the content.
            setLayout((context.resources.displayMetrics.widthPixels * getWidthPercent()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            getGravity()?.let { setGravity(it) }
            getAnimationStyle()?.let { setWindowAnimations(it) }
        }
        onCreate()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        // Without an exit animator the dialog closes at once. Otherwise closing waits for the
        // animator's end, which also follows a cancel.
        val exit = getExitAnimator() ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        exit.start()
    }
}
