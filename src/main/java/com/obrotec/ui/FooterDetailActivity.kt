/*
 * A static help screen: the activity_reminder_help layout with one back key that closes it, and no
 * data to load.
 */
package com.obrotec.ui

import android.os.Bundle
import app.theme.click
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import kotlinx.android.synthetic.main.activity_reminder_help.*

/**
 * Opened from the foot of the reminder list: how to make sure the reminders arrive.
 */
class FooterDetailActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_reminder_help

    override fun onInitState(savedInstanceState: Bundle?) {
        iv_back.click { finish() }
    }

    override fun initData() {}
}
