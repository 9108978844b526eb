/*
 * Plays a frame animation in a panel docked to the bottom of the screen. onCreate sizes the window
 * and starts the image's AnimationDrawable, and onDestroy stops it if it is still running.
 */
package com.obrotec.app.anim

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.gm.account.quickfun.R

class UsageAnimationActivity : AppCompatActivity() {

    private var animation: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pkl_activity_input_use_box_animation)
        // Shown as a full-width panel at the bottom of the screen
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The edited width and height reach the window only when the attributes are assigned back
        // here.
        window.attributes = attributes
        val ivUsageAnim = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast throws if the image's drawable is not an AnimationDrawable, so the layout must
        // give the image one.
        animation = ivUsageAnim.drawable as AnimationDrawable
        animation?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (animation != null) {
            if (animation!!.isRunning) {
                animation!!.stop()
            }
        }
    }
}
