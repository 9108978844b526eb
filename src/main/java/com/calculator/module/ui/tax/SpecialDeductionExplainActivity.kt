/*
 * Shows a screen with a fixed title that closes when the back icon is tapped. It reads no Intent
 * data and returns no result.
 */
package com.calculator.module.ui.tax

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import common.util.core.StatusBarTheme

class SpecialDeductionExplainActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return 2131492920
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarTheme.setDarkFont(this, true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "专项附加扣除说明"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * Does nothing, since all of the screen's content comes from the layout and onInitState.
     */
    override fun initData() {
    }
}
