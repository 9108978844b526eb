/*
 * Shows and edits the reminder times kept in BillCache under "timeList". The screen reads the list
 * once, and after every add or delete it writes the whole list back, refreshes the adapter and
 * notifies or starts TimeService. onInitState creates the bottom TimePickerDialog and loads the
 * native content slot, and initData then builds the adapter, the swipe menu, the footer and the
 * listeners that use that dialog. timeList is the one list shared by the adapter, the cache and
 * both handlers, and an empty list switches the screen to its placeholder image and text.
 */
package com.obrotec.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.ui.base.BaseActivity
import com.bill.adapter.ReminderTimeAdapter
import app.util.common.BillCache
import com.common.util.DensityUtil
import common.util.core.StatusBarTheme
import app.util.common.ClickUtils
import com.fgujgf.mmmffdd.EventMessage
import com.data.model.TimeItem
import com.gm.account.quickfun.R
import com.reminder.service.TimeService
import app.dialog.TimePickerDialog
import app.theme.loadNative
import app.theme.showToast
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReminderActivity : BaseActivity() {
    /**
     * Created in initData; the later !! uses rely on that.
     */
    var adapter: ReminderTimeAdapter? = null
    /**
     * Created in onInitState with bottom gravity; initData attaches its listener.
     */
    var dialog: TimePickerDialog? = null
    /**
     * Replaced in initData by the cached list; that same object goes to the adapter and is written
     * back to the cache after every change.
     */
    var timeList = arrayListOf<TimeItem>()

    //  初始化View
    override fun initData() {
        adapter = ReminderTimeAdapter()
        //  获取时间列表
        timeList = BillCache.instance.get("timeList", arrayListOf<TimeItem>()) as ArrayList<TimeItem>
        // With no times saved, the placeholder is shown instead of the list.
        if (timeList.isEmpty()) {
            findView<ImageView>(R.id.iv_center).visibility = View.VISIBLE
            findView<TextView>(R.id.tv_text).visibility = View.VISIBLE
            findView<ViewGroup>(R.id.rv_month_bill).visibility = View.GONE
        }
        val verticalManager = LinearLayoutManager(this)
        verticalManager.orientation = LinearLayoutManager.VERTICAL
        findView<SwipeRecyclerView>(R.id.rv_month_bill).layoutManager = verticalManager
        findView<SwipeRecyclerView>(R.id.rv_month_bill).let {
            //  创建删除菜单
            it.setSwipeMenuCreator { leftMenu, rightMenu, _ ->
                val deleteItem = SwipeMenuItem(this)
                deleteItem.setBackgroundColor(resources.getColor(2131099730))
                deleteItem.setText("删除")
                deleteItem.setTextColor(resources.getColor(2131099740))
                // The delete button is 67dp wide, converted with DensityUtil, and as tall as the
                // row.
                deleteItem.setWidth(DensityUtil.dp2px(67f))
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                // The delete item goes only in the right menu, so it appears on a left swipe.
                rightMenu!!.addMenuItem(deleteItem)
            }
        }
        findView<SwipeRecyclerView>(R.id.rv_month_bill).apply {
            //  删除菜单的点击事件
            setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                // 删除
                timeList.removeAt(adapterPosition)
                //  显示缺省页
                if (timeList.isEmpty()) {
                    findView<ImageView>(R.id.iv_center).visibility = View.VISIBLE
                    findView<TextView>(R.id.tv_text).visibility = View.VISIBLE
                    findView<ViewGroup>(R.id.rv_month_bill).visibility = View.GONE
                }
                // Rows are redrawn from the same list, after the removal and the placeholder
                // switch.
                this@ReminderActivity.adapter!!.setNewData(timeList)
                BillCache.instance.put("timeList", timeList)
                // The list is saved to BillCache before a running service is notified or a stopped
                // one is started.
                if (TimeService().isServiceRunning(this@ReminderActivity, "com.reminder.service.TimeService")) {
                    // The running check goes by a class-name string, which must match
                    // TimeService's full name.
                    EventBus.getDefault().post(EventMessage(30))
                } else {
                    startService(Intent(this@ReminderActivity, TimeService::class.java))
                }
            }
        }
        //  自定义底部View
        val footerView = LayoutInflater.from(this).inflate(2131493032, null)
        // The footer is inflated without a parent and added below the rows; a tap on it opens
        // FooterDetailActivity.
        findView<SwipeRecyclerView>(R.id.rv_month_bill).addFooterView(footerView)
        footerView.setOnClickListener {
            startActivity(Intent(this, FooterDetailActivity::class.java))
        }
        findView<SwipeRecyclerView>(R.id.rv_month_bill).adapter = adapter
        // First fill of the rows, from the cached list.
        adapter!!.setNewData(timeList)
        // dialog is only assigned in onInitState, so that must run before initData or these !!
        // calls throw.
        dialog!!.listener = object : TimePickerDialog.Listener {
            // Receives the picked time as text.
            override fun onTimeSet(time: String) {
                // An empty list skips the duplicate check and always takes the new time.
                if (timeList.size > 0) {
                    // After this loop timeExists is true only if some item matched, because every
                    // non-matching item resets it to false. For example, with times [08:00, 09:00]
                    // and 09:00 picked, it ends true.
                    for (item in timeList) {
                        // TextUtils.equals compares the text, so picking "08:00" twice counts as a
                        // duplicate.
                        if (TextUtils.equals(item.time, time)) {
                            showToast("已添加该时间的提醒")
                            timeExists = true
                            break
                        }
                        timeExists = false
                    }
                    // A duplicate time is not added, but the list is still saved, the service
                    // still notified and the dialog still dismissed.
                    if (!timeExists) {
                        // New times go to the end and the list is not sorted, so rows keep the
                        // order in which times were added.
                        timeList.add(TimeItem(time))
                    }
                } else {
                    timeList.add(TimeItem(time))
                }
                // Saved even when nothing was added, so the cache always holds the same list
                // object.
                BillCache.instance.put("timeList", timeList)
                if (TimeService().isServiceRunning(this@ReminderActivity, "com.reminder.service.TimeService")) {
                    EventBus.getDefault().post(EventMessage(30))
                } else {
                    startService(Intent(this@ReminderActivity, TimeService::class.java))
                }
                //  隐藏缺省页
                if (timeList.isNotEmpty()) {
                    findView<ImageView>(R.id.iv_center).visibility = View.GONE
                    findView<TextView>(R.id.tv_text).visibility = View.GONE
                    findView<ViewGroup>(R.id.rv_month_bill).visibility = View.VISIBLE
                }
                adapter!!.setNewData(timeList)
                dialog!!.dismiss()
            }

            override fun onCancel() {
                dialog!!.dismiss()
            }
        }
        // The add key only opens the dialog; the dialog's listener does the rest.
        ClickUtils.setOnClick(findView<TextView>(R.id.tv_add), object : ClickUtils.OnClickListener {
            override fun onClick() {
                dialog!!.show()
            }
        })
        findView<ImageView>(R.id.iv_back).onClick {
            finish()
        }
    }

    override fun onInitState(savedInstanceState: Bundle?) {

        //  兼容沉浸式
        StatusBarTheme.setStatusBarPadding(this, findView<ConstraintLayout>(R.id.rl_top))
        // Created with the activity as its context; initData attaches its Listener later.
        dialog = TimePickerDialog(this)
        // Bottom gravity places the picker at the bottom edge of the window.
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        loadNative(findView<FrameLayout>(R.id.fl_clock_container))
    }

    override fun getLayoutId() = 2131492900

    /**
     * Created on the first lookup and kept for the activity's lifetime, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Views are looked up once and cached by id. A null lookup result is stored but looked up
     * again next time.
     */
    protected fun <T : View?> findView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        if (null == v) {
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        // The cast is unchecked: asking for the wrong view type fails where the result is used,
        // not here.
        return v as T
    }

    /**
     * This is only meaningful right after the loop in onTimeSet.
     */
    var timeExists = false
}
