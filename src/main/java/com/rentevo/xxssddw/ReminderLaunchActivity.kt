/*
 * Has no screen of its own: it starts MainActivity and finishes at once, so back from the main
 * screen does not return here.
 */
package com.rentevo.xxssddw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.app.main.MainActivity

/**
 * Opened by a tap on the reminder notification: it brings up the app's main screen, where the
 * bill is recorded.
 */
class ReminderLaunchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
