/*
 * Lets the user pick one expense category and returns its label to the calling screen. onInitState
 * pads the title bar for the status bar. initData makes the back button close the screen without
 * setting a result. It also makes the category radio group map the checked id to a label, store it
 * in billName, put it into the intent under the key billName and finish with result code 100.
 */
package com.obrotec.app.bill

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.custom.radio.MultiRadioGroup
import com.app.ui.base.BaseActivity
import com.gm.account.quickfun.R
import common.util.core.StatusBarTheme

class BillCategoryActivity : BaseActivity() {

    /**
     * Holds the label of the most recently checked category and stays empty until a choice is
     * made.
     */
    var billName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_category
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_title))
    }

    override fun initData() {
        //点击返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<MultiRadioGroup>(R.id.mrg_expend).setOnCheckedChangeListener(object : MultiRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiRadioGroup, checkedId: Int) {
                // Each branch pairs one fixed view id with a label. A checked id without a branch
                // gives an empty label, and that empty label is still put into the intent and
                // returned.
                when (checkedId) {
                    2131296907 -> billName = "办公"
                    2131296908 -> billName = "宠物"
                    2131296909 -> billName = "餐饮"
                    2131296910 -> billName = "礼金"
                    2131296911 -> billName = "其他"
                    2131296912 -> billName = "服饰"
                    2131296913 -> billName = "购物"
                    2131296915 -> billName = "孩子"
                    2131296919 -> billName = "居家"
                    2131296920 -> billName = "交通"
                    2131296922 -> billName = "捐赠"
                    2131296923 -> billName = "快递"
                    2131296925 -> billName = "零食"
                    2131296926 -> billName = "礼物"
                    2131296927 -> billName = "旅行"
                    2131296928 -> billName = "美容"
                    2131296929 -> billName = "汽车"
                    2131296931 -> billName = "亲友"
                    2131296932 -> billName = "日用"
                    2131296933 -> billName = "蔬菜"
                    2131296934 -> billName = "水果"
                    2131296935 -> billName = "书籍"
                    2131296936 -> billName = "社交"
                    2131296937 -> billName = "数码"
                    2131296939 -> billName = "通讯"
                    2131296943 -> billName = "维修"
                    2131296944 -> billName = "学习"
                    2131296945 -> billName = "运动"
                    2131296946 -> billName = "医疗"
                    2131296947 -> billName = "烟酒"
                    2131296948 -> billName = "娱乐"
                    2131296949 -> billName = "长辈"
                    2131296950 -> billName = "住房"
                    else -> billName = ""
                }
                // The intent that launched the activity is reused as the result intent, so any
                // extras it arrived with are sent back along with billName.
                intent.putExtra("billName", billName)
                setResult(100, intent)
                // Any check closes the screen at once, so at most one category is returned per
                // visit.
                finish()
            }
        })

    }

}
