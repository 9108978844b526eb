/*
 * Lets the user toggle a set of deduction items and returns the checked count, their summed
 * amounts and the full list to the caller. initData replaces the default list with one passed in
 * the Intent, hands it to SpecialDeductionAdapter and flips isCheck on each tapped row.
 * commitResult is reached from both the system back action and the back icon. It packages the
 * result with RESULT_OK and finishes.
 */
package com.calculator.module.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.app.ui.base.BaseActivity
import com.rentevo.xxssddw.jljllhh.eedfr.DeductionItem
import com.gm.account.quickfun.R
import core.adapter.common.SpecialDeductionAdapter
import common.util.core.StatusBarTheme
import app.util.common.ClickUtils
import com.chad.library.adapter.base.listener.OnItemClickListener

class SpecialDeductionActivity : BaseActivity() {
    /**
     * These defaults are used only when the launching Intent carries no non-empty "itemList".
     * Every item starts unchecked.
     */
    private var itemList = arrayListOf(
        DeductionItem("子女教育", 1000, false),
        DeductionItem("继续教育", 400, false),
        DeductionItem("大病医疗", 0, false),
        DeductionItem("住房贷款利息", 1000, false),
        DeductionItem("住房租金", 1500, false),
        DeductionItem("赡养老人", 2000, false)
    )

    /**
     * Does not call super, so the activity closes only through commitResult's finish, after a
     * result has been set.
     */
    override fun onBackPressed() {
        commitResult()
    }

    // Returns the number of checked items, their summed amount and the list to the caller
    private fun commitResult() {
        // For example, with the items of 1000 and 1500 checked, count becomes 2 and sum 2500. With
        // none checked, both stay 0.
        var count = 0
        var sum = 0
        for (item:DeductionItem in itemList){
            if (item.isCheck){
                count++
                sum+=item.account
            }
        }
        val intent = Intent()
        intent.putExtra("count", count)
        intent.putExtra("sum", sum)
        // The whole list is sent back, checked or not, under the same extra name that initData
        // reads. Passing it into a later launch therefore restores the check states.
        intent.putParcelableArrayListExtra("itemList", itemList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return 2131492929
    }

    private var adapter: SpecialDeductionAdapter? = null

    override fun onInitState(savedInstanceState: Bundle?) {
        StatusBarTheme.setStatusBarPadding(
            this,
            findViewById<RelativeLayout>(R.id.rl_tax_top)
        )
        StatusBarTheme.setDarkFont(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                commitResult()
            }
        })
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_item_explain),
                object : ClickUtils.OnClickListener{

                override fun onClick() {
                    startActivity(
                        Intent(
                            this@SpecialDeductionActivity,
                            SpecialDeductionExplainActivity::class.java
                        )
                    )
                }
            })

        // Vertical scrolling is switched off, so the RecyclerView never scrolls its rows by
        // itself.
        val lm = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_special_item).layoutManager = lm
        adapter = SpecialDeductionAdapter()
        findViewById<RecyclerView>(R.id.rcv_special_item).adapter = adapter

    }

    override fun initData() {
        if (intent != null) {
            val list = intent.getParcelableArrayListExtra<DeductionItem>("itemList")
            // An absent or empty list keeps the defaults instead of showing an empty screen.
            if (list != null && list.size > 0) {
                itemList = list
            }
        }
        adapter?.setNewData(itemList)

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Mutates the item in place, and notifyDataSetChanged then redraws every row so
                // the new check state shows.
                itemList.get(position).isCheck =
                    !itemList.get(position).isCheck
                this@SpecialDeductionActivity.adapter?.notifyDataSetChanged()
            }

        })

    }

}
