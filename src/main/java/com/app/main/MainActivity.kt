/*
 * Hosts BillMonthFragment in the fl_main container of the activity_main layout.
 */
package com.app.main

import android.os.Bundle
import app.bill.ui.BillMonthFragment
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R

/**
 * The main screen: it hosts the home screen, the month's bills.
 */
class MainActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_main

    override fun onInitState(savedInstanceState: Bundle?) {
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main, BillMonthFragment()).commitNow()
        }
    }

    override fun initData() {}
}
