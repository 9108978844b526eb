/*
 * Shows one month of bills: a header with the user's name and avatar, the month's income and
 * expense totals, and a flat list of day titles and entries whose rows can be swiped to delete.
 * Logged-in users get each month from the account book API through requestData. Other users read
 * months from the BillCache entry "billInfoList" through loadLocalBill. Both paths end in
 * showMonthBill, which rebuilds billItems and redraws the totals, while the pull gestures move
 * currentMonth forward or back and set the flags that choose a slide animation. Expired logins,
 * tourist users and uploading cached bills after login are handled through EventBus messages that
 * this fragment both posts and receives, and each network call runs as a coroutine on the main
 * dispatcher whose Job is cancelled in onDestroyView.
 */
package app.bill.ui

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fgujgf.mmmffdd.EventMessage
import com.accounting.model.HomeBillBean
import com.accounting.model.BatchCreateRequest
import com.bill.bean.UserBeanMessage
import com.gm.account.quickfun.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.theme.UserManager
import app.theme.checkLogin
import app.theme.isLoginRequired
import app.theme.showToast
import app.adapter.MonthBillAdapter
import app.ui.core.base.BaseFragment
import app.accountbook.api.AccountBookClient
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import app.util.common.BillCache
import app.util.common.RoundedCornersTransform
import app.util.common.ClickUtils
import app.util.common.NetworkUtils
import app.util.common.PrefsHelper
import app.theme.isLoggedIn
import app.theme.loadInterstitialAd
import com.rentevo.xxssddw.guide.GuideOverlayView
import com.obrotec.ui.ReminderActivity
import com.fgujgf.mmmffdd.DailyBill
import app.bill.ui.month.BillItemClickListener
import app.bill.ui.month.DeleteMenuClickListener
import app.bill.ui.month.ExportBillAction
import app.bill.ui.month.SearchBillAction
import app.home.bill.ui.BillLaunchListener
import app.home.bill.ui.MonthPickClickListener

/**
 * 月份账单
 */
class BillMonthFragment : BaseFragment() {
    /**
     * Month being shown, in yyyy-MM form. Every load reads it, and the year and month labels come
     * from splitting it on its single dash. Set it before calling requestData or loadLocalBill,
     * because both load whatever month it holds at that moment.
     */
    var currentMonth = ""
    /**
     * Month reached by pulling up. initData fills it from the calendar, and showMonthBill then
     * overwrites it with the value from the server or cached data. An empty string means the
     * logged-in pull-up has no earlier month to move to, so it only finishes the gesture.
     */
    var lastMonth = ""
        private set
    /**
     * Month reached by pulling down. It follows the same rules as lastMonth: initData gives it a
     * calendar value, showMonthBill replaces it, and an empty string stops the logged-in
     * pull-down.
     */
    var nextMonth = ""
        private set
    /**
     * List that the adapter displays. showMonthBill clears and refills this same instance, so the
     * adapter sees the new rows after notifyDataSetChanged. The logout event instead assigns a new
     * instance, which is why it must also hand that instance to the adapter. Positions from the
     * swipe menu and from DailyBillRemover index straight into this list.
     */
    var billItems: MutableList<BillListItem> = ArrayList()
        private set
    private var adapter: MonthBillAdapter? = null
    /**
     * Set to true only by the pull-down listener. showMonthBill then slides the list in from
     * above. Every other load path resets it to false, so no animation plays.
     */
    private var isUpRefresh: Boolean = false
    /**
     * Set to true only by the pull-up listener, which makes showMonthBill slide the list in from
     * below. Each listener sets one flag true and the other false, so at most one animation is
     * chosen.
     */
    private var isDownRefresh: Boolean = false
    /**
     * There is one stored Job for each kind of request. Each new launch overwrites the field, so
     * onDestroyView cancels only the latest launch of each kind.
     */
    private var requestDataJob: Job? = null
    private var deleteBillJob: Job? = null
    private var deleteDayBillJob: Job? = null
    private var saveLocalBillJob: Job? = null
    private var userBeanJob: Job? = null

    override fun getLayoutId(): Int {
        return 2131492991
    }

    override fun initData() {
        // Registration comes first so that the EventMessage(-1) and UserBeanMessage(2) posts made
        // by this fragment's own loads reach it. onDestroyView unregisters it.
        EventBus.getDefault().register(this)
        // The guide overlay appears only once per install. The flag defaults to false and is set
        // to true before the overlay is shown, so even a guide that is dismissed early does not
        // come back.
        val isFirstOpen = PrefsHelper.instance().getBoolean("isFirst", false)
        if (!isFirstOpen) {
            PrefsHelper.instance().putBoolean("isFirst", true)
            val dialog = GuideOverlayView(activity)
            dialog.addMenuItem(2131296643, 0)
            dialog.addMenuItem(2131296751, 1)
            dialog.show()
            dialog.setOnDismissListener(NoOpDismissListener)
            dialog.startGuide()
        }
        // The screen starts at the device's current month. With the pattern yyyy-MM, splitting on
        // the dash puts the four-digit year in months[0] and the two-digit month in months[1].
        val cd = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM")
        currentMonth = sdf.format(cd.time)
        val months = currentMonth.split("-")
        requireView().findViewById<TextView>(R.id.tv_year).text = months[0]
        requireView().findViewById<TextView>(R.id.tv_month).text = months[1]

        // Calendar.add carries into the year, so in January lastMonth becomes December of the
        // previous year, and in December nextMonth becomes January of the next year. These are
        // only starting values, since showMonthBill replaces both.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        lastMonth = sdf.format(calendar.time)

        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.MONTH, 1)
        nextMonth = sdf.format(calendar1.time)
        Log.d("hahah", "$lastMonth....$nextMonth")


        val layoutManager = LinearLayoutManager(getActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).layoutManager = layoutManager

        // 菜单创建器。
        val swipeMenuCreator = object : SwipeMenuCreator {
            // Called for each row. Every row gets one right-hand delete item that is as tall as
            // the row and 67dp wide; dp2px turns 67dp at density 2.0 into 134px. The analytics
            // event is logged whenever a menu is created, not when delete is tapped.
            override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
                MobclickAgent.onEvent(getActivity(), "deleteBill")
                val deleteItem = SwipeMenuItem(getActivity())
                deleteItem.setBackgroundColor(resources.getColor(2131099730))
                deleteItem.setText("删除")
                deleteItem.setTextColor(resources.getColor(2131099740))
                deleteItem.setWidth(dp2px(67f))
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                rightMenu!!.addMenuItem(deleteItem)
            }
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setSwipeMenuCreator(swipeMenuCreator)
        // RecyclerView的Item的Menu点击监听。
        val mMenuItemClickListener = object : OnItemMenuClickListener {
            // The menu is closed before the confirm dialog opens. A day title row, marked by
            // isSelected, deletes the whole day, and any other row deletes one entry by its id.
            // Both paths check the network again inside the confirm click, because connectivity
            // may change while the dialog is open.
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                menuBridge.closeMenu()

                // 左侧还是右侧菜单：
                val direction = menuBridge.direction
                val menuPosition = menuBridge.position  // 菜单在RecyclerView的Item中的Position。
                if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                    if (billItems[adapterPosition].isSelected) {//删除天账单
                        val noticeDialog = simpleDialog2BtnCenter(getActivity(), "确认删除当天账单吗？", "删除", "取消", View.OnClickListener {
                            if (NetworkUtils.isConnected()) {
                                showLoading(2131755082)
                                // The value sent is the third dash-separated part of the day's
                                // date parsed as a Long, so a date ending in "-07" sends 7.
                                deleteDayBill(billItems[adapterPosition].dailyBillDetail!!.date.split("-").get(2).toLong())
                            } else {
                                showToast("网络连接失败")
                            }
                        })
                        noticeDialog.show()
                    } else {
                        val noticeDialog = simpleDialog2BtnCenter(getActivity(), "确认删除收支吗？", "删除", "取消", View.OnClickListener {
                            if (NetworkUtils.isConnected()) {
                                showLoading(2131755082)
                                deleteBill(billItems[adapterPosition].userAccountBook!!.id)
                            } else {
                                showToast("网络连接失败")
                            }
                        })
                        noticeDialog.show()
                    }
                } else if (direction == SwipeRecyclerView.LEFT_DIRECTION) {
                    Toast.makeText(getActivity(), "列表第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }

        // 菜单点击监听。
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setOnItemMenuClickListener(DeleteMenuClickListener(this))


        // The adapter keeps this exact billItems instance, and showMonthBill mutates it in place.
        adapter = MonthBillAdapter(billItems)

        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setAdapter(adapter)

        requireView().findViewById<ClassicsHeader>(R.id.class_header).setEnableLastTime(false)
        // These are static fields, so the texts apply to every ClassicsFooter in the app and not
        // only to this one. They tell the user that pulling up shows the previous month, which
        // matches the load-more listener.
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉查看上月数据"
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "上拉查看上月数据"
        ClassicsFooter.REFRESH_FOOTER_LOADING = "...正在加载..."
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "...正在加载..."

        //刷新-------------------------------------------------------------------------
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(100f)
        // Header and footer heights of 100 must match the values that both animation end handlers
        // in showMonthBill restore after collapsing them to 0. A trigger rate of 1.0 starts the
        // action once the drag reaches the full height, and a drag can stretch to 1.5 times that
        // height.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(100f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderMaxDragRate(1.5f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterMaxDragRate(1.5f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderTriggerRate(1.0f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterTriggerRate(1.0f)


        //-----------------------------------------------------------------

        //加载：判断登录

        if (isLoggedIn()) {//已经登陆过
            // Logged-in path, with the same header setup as loadUserInfo. The stored phone number
            // is shown first and is replaced by the nickname when the stored user bean has one.
            requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
            val phone = PrefsHelper.getString("phone")
            requireView().findViewById<TextView>(R.id.tv_name).text = phone
            if (UserManager.instance().getUserBean() != null) {
                val userBean = UserManager.instance().getUserBean()
                val nickname = userBean.nickname
                if (nickname != null) {
                    requireView().findViewById<TextView>(R.id.tv_name).text = nickname
                }
                // The avatar loads only when its URL is non-empty. The corner transform takes
                // dp2pxFloat(90) as its size, so at density 3.0 it receives 270.5.
                if (userBean.headPicture != null && userBean.headPicture.length > 0) {
                    val transform = RoundedCornersTransform(context, dp2pxFloat(90))
                    transform.setOptions(false, false, false, false)
                    Glide.with(this)
                            .load(userBean.headPicture)
                            .transform(transform)
                            .into(requireView().findViewById(R.id.iv_head))
                }
            }
            // Both flags are cleared so the first load plays no slide animation. The loading view
            // shown here is hidden by requestData once the reply arrives or the call fails.
            if (NetworkUtils.isConnected()) {
                showLoading(2131755082)
                isUpRefresh = false
                isDownRefresh = false
                requestData()
            } else {
                showToast("网络连接失败")
            }
        } else {//本地账本状态
            // Not logged in: requestUserBean fetches or creates the user, and when it succeeds
            // loadUserInfo chooses between server bills and cached bills.
            requestUserBean()
        }


    }

    /**
     * Uses the system display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 67dp at density 2.0 gives 134.5, which truncates to 134.
     */
    fun dp2px(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Adds the same 0.5 offset but returns a Float, so nothing is truncated: 90dp at density 3.0
     * gives 270.5. The activity is forced non-null, so call this only while the fragment is
     * attached.
     */
    fun dp2pxFloat(dp: Int): Float {
        val scale = activity!!.resources.displayMetrics.density
        return (dp * scale + 0.5f)
    }


    /**
     * Returns true only when nowDate is a strictly earlier month than compareDate, with both
     * parsed as yyyy-MM. Equal months give false. If either string fails to parse, the stack trace
     * is printed and the method returns false, so that month never counts as earlier.
     */
    fun isBeforeMonth(nowDate: String, compareDate: String): Boolean {
        val dft = SimpleDateFormat("yyyy-MM")
        try {
            val nowmonth = dft.parse(nowDate)
            val oldmonth = dft.parse(compareDate)
            return nowmonth.before(oldmonth)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }


    /**
     * 删除天账单
     */
    fun deleteDayBill(deleteDayBill: Long) {
        // Deletes a whole day on the server. On code 200 it reloads currentMonth with no
        // animation. The loading view the caller showed stays up until requestData hides it, and
        // without a network it is hidden here at once.
        if (NetworkUtils.isConnected()) {
            deleteDayBillJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = AccountBookClient(1).accountBookApi
                    val reply = api.deleteDailyBill(deleteDayBill)
                    // On success the spinner stays visible, since requestData hides it when its
                    // own reply arrives.
                    if (reply.code == 200) {//刷新列表
                        showToast("删除成功")
                        setUpRefresh(false)
                        setDownRefresh(false)
                        requestData()

                    } else  if (isLoginRequired(reply.code, reply.message)) {
                        // Expired login: clears the stored phone, token, user bean and cached
                        // bills, and posts EventMessage(-1) so this fragment resets its header and
                        // list. It then calls requestUserBean, which sends no token header because
                        // the token was just emptied. deleteBill, requestData and saveLocalBill
                        // repeat the same sequence.
                        hideLoading()
                        PrefsHelper.putString("phone", "")
                        PrefsHelper.instance().putString("token", "")
                        UserManager.instance().userBean = null
                        EventBus.getDefault().post(EventMessage(-1))
                        BillCache.instance().clear()
                        showToast("登录失效，请重新登录")
                        requestUserBean()
                    } else{
                        // Any other code shows the server message and leaves the list unchanged.
                        hideLoading()
                        showToast(reply.message)
                    }
                } catch (e: Exception) {
                    // Network and parsing failures end here, and the exception text is shown as a
                    // toast.
                    hideLoading()
                    showToast(e.toString())
                }
            }

        } else {
            hideLoading()
            showToast("网络连接失败")
        }
    }

    /**
     * 删除收支
     */
    fun deleteBill(billId: Long) {
        // Deletes one entry by its id. The flow matches deleteDayBill, including the reload on
        // success and the expired-login handling.
        if (NetworkUtils.isConnected()) {
            deleteBillJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = AccountBookClient(1).accountBookApi
                    val reply = api.deleteAccountBook(billId)
                    if (reply.code == 200) {//刷新列表
                        showToast("删除成功")
                        setUpRefresh(false)
                        setDownRefresh(false)
                        requestData()

                    } else  if (isLoginRequired(reply.code, reply.message)) {
                        hideLoading()
                        PrefsHelper.putString("phone", "")
                        PrefsHelper.instance().putString("token", "")
                        UserManager.instance().userBean = null
                        EventBus.getDefault().post(EventMessage(-1))
                        BillCache.instance().clear()
                        showToast("登录失效，请重新登录")
                        requestUserBean()
                    } else{
                        hideLoading()
                        showToast(reply.message)
                    }
                } catch (e: Exception) {
                    hideLoading()
                    showToast(e.toString())
                }
            }

        } else {
            hideLoading()
            showToast("网络连接失败")
        }
    }

    /**
     * 请求当月账单
     */
    fun requestData() {
        // Loads currentMonth from the server. Without a network it shows a toast and closes the
        // loading view and both refresh indicators, so a pull gesture is not left hanging.
        if (NetworkUtils.isConnected()) {

            requestDataJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = AccountBookClient(1).accountBookApi
                    val reply = api.monthlyList(currentMonth)
                    // The loading view and both refresh indicators close as soon as any reply
                    // arrives, before the code is checked, so every outcome leaves the pull
                    // gestures usable again.
                    hideLoading()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    if (reply.code == 200) {
                        // On code 200 the data is forced non-null. A missing body throws, and the
                        // catch below handles it like any other failure.
                        val monthlyBillBean = reply.data!!
                        showMonthBill(monthlyBillBean)

                    } else  if (isLoginRequired(reply.code, reply.message)) {
                        // The loading view is already hidden at this point, so only the logout
                        // steps run here, unlike in the delete methods.
                        showToast("登录失效，请重新登录")
                        PrefsHelper.putString("phone", "")
                        PrefsHelper.instance().putString("token", "")
                        UserManager.instance().userBean = null
                        EventBus.getDefault().post(EventMessage(-1))
                        BillCache.instance().clear()
                        requestUserBean()
                    } else {
                        showToast(reply.message)
                    }

                } catch (e: Exception) {
                    hideLoading()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    showToast(e.toString())
                }
            }

        } else {
            showToast("网络连接失败")
            hideLoading()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }
    }


    /**
     * 显示账单
     */
    fun showMonthBill(data: HomeBillBean) {
        // Rebuilds the screen from one month of data, whether it came from the server or the
        // cache. billItems is cleared in place so the adapter, which holds this instance, picks up
        // the new rows.
        billItems.clear()
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).removeAllViews()
        // A zero total prints as 0 rather than 0.0 or 0.00. The font size depends on the length of
        // the raw string: 11 or more characters, such as "12345678.90", give 16; 9 or 10
        // characters give 19; shorter values give 25.
        var con_income = data.totalIncomeAmount.toString()
        if (con_income == "0.0" || con_income == "0.00") {
            con_income = "0"
        }
        requireView().findViewById<TextView>(R.id.tv_income).text = con_income
        if (data.totalIncomeAmount.toString().length > 10) {
            requireView().findViewById<TextView>(R.id.tv_income).setTextSize(16f)
        } else if (data.totalIncomeAmount.toString().length > 8) {
            requireView().findViewById<TextView>(R.id.tv_income).setTextSize(19f)
        } else {
            requireView().findViewById<TextView>(R.id.tv_income).setTextSize(25f)
        }
        var con_expend = data.totalExpenditureAmount.toString()
        if (con_expend == "0.0" || con_expend == "0.00") {
            con_expend = "0"
        }

        requireView().findViewById<TextView>(R.id.tv_expend).text = con_expend
        if (data.totalExpenditureAmount.toString().length > 10) {
            requireView().findViewById<TextView>(R.id.tv_expend).setTextSize(16f)
        } else if (data.totalExpenditureAmount.toString().length > 8) {
            requireView().findViewById<TextView>(R.id.tv_expend).setTextSize(19f)
        } else {
            requireView().findViewById<TextView>(R.id.tv_expend).setTextSize(25f)
        }

        // The neighbouring months come from the data. A null or empty value becomes "", which
        // makes the logged-in refresh listeners stop at that end.
        if (data.lastMonth.isNullOrEmpty()) {
            lastMonth = ""
        } else {
            lastMonth = data.lastMonth
        }
        if (data.nextMonth.isNullOrEmpty()) {
            nextMonth = ""
        } else {
            nextMonth = data.nextMonth
        }


        // dailyBillDetailList is forced non-null. An empty list simply adds no rows and leads to
        // the empty view below.
        val dailyBillDetailList = data.dailyBillDetailList!!
        if (!dailyBillDetailList.isEmpty()) {
            var dailyBillDetail: HomeBillBean.DailyBillDetail

            for (i in dailyBillDetailList.indices) {
                dailyBillDetail = dailyBillDetailList[i]

                // The list is flat: one title item per day, followed by that day's entries. A day
                // with no entries still gets its title. The swipe delete handler relies on isSelected
                // to choose between deleting the whole day and deleting a single entry.
                val title = BillListItem(true, dailyBillDetail)
                billItems.add(title)

                // A day whose entries are null or empty adds only its title row.
                val userAccountBooks = dailyBillDetail.userAccountBooks
                if (userAccountBooks != null && !userAccountBooks.isEmpty()) {
                    var userAccountBookBean: HomeBillBean.DailyBillDetail.UserAccountBook
                    for (j in userAccountBooks.indices) {
                        userAccountBookBean = userAccountBooks[j]
                        val bill = BillListItem(userAccountBookBean)
                        billItems.add(bill)
                    }
                }
            }
        }
        // When there are no rows, the empty view replaces the list, so the swipe menu has nothing
        // to act on.
        if (billItems.size > 0) {
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.GONE
        } else {
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }
        // Notifying after the visibility switch redraws every row, because the whole list was
        // replaced.
        adapter!!.notifyDataSetChanged()
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).measure(0, 0)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).getMeasuredHeight()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // This is the start offset for the slide from below: the screen height minus 300 pixels,
        // so a 2000px screen starts the list 1700px down.
        var height = dm.heightPixels - 300
        // Pull-down case, after moving to nextMonth. Refresh and load-more are disabled and the
        // header and footer collapse to height 0, so no new gesture can fire while the list slides
        // in from 1000px above. The end handler turns everything back on and restores the heights
        // to 100, matching initData.
        if (isUpRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.GONE
            requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.GONE



            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(0f)


            val animation: Animation
            animation = TranslateAnimation(0f, 0f, -1000f, 0f)
            animation.setDuration(400) // 设置动画持续时间
            animation.setFillEnabled(true)
            // Fill-after is off, so once the 400ms slide ends the list sits at its normal laid-out
            // position.
            animation.setFillAfter(false)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.VISIBLE
                    requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(100f)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(100f)

                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setAnimation(animation)
            // Scrolling to position 0 shows the new month from its first title row.
            animation.startNow()
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }
        // Pull-up case, after moving to lastMonth. It locks and restores the gestures exactly as
        // above, but the list rises from height pixels below instead of dropping from above.
        if (isDownRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.GONE
            requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.GONE

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(0f)

            val animation: Animation
            animation = TranslateAnimation(0f, 0f, height.toFloat(), 0f)
            animation.setDuration(400) // 设置动画持续时间
            animation.setFillEnabled(true)
            animation.setFillAfter(false)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(100f)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterHeight(100f)

                    requireView().findViewById<ClassicsHeader>(R.id.class_header).visibility = View.VISIBLE
                    requireView().findViewById<ClassicsFooter>(R.id.class_footer).visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setAnimation(animation)
            animation.startNow()
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).scrollToPosition(0)

        }
    }



    /**
     * 请求用户信息
     */
    fun requestUserBean() {

        // The stored token is sent as a header only when it is non-empty, so a logged-out user or
        // a fresh install sends an empty map.
        var header = mutableMapOf<String, Any>()
        val token = PrefsHelper.instance().getString("token", "")
        if (!token.length.equals(0)) {
            header.put("token", token)
        }
        userBeanJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = AccountBookClient(1).accountBookApi
                val reply = api.touristsRegisterOrGetInfo(header)
                // Code 200 with data replaces the stored token and user bean, and loadUserInfo
                // then decides how to load bills. A 200 reply without data does nothing.
                if (reply.code == 200&&reply.data!=null) {
                    PrefsHelper.instance().putString("token", reply.data.token)
                    UserManager.instance().userBean = reply.data
                    loadUserInfo()
                } else if (reply.code == 501) {
                    // Only code 501 with the exact message 请先登录 clears the stored login.
                    // UserBeanMessage(2) then returns to onEvent, which calls loadUserInfo. Other
                    // codes change nothing and show nothing.
                    if (!reply.message.isNullOrEmpty() && reply.message.equals("请先登录")) {
                        PrefsHelper.instance().putString("token", "")
                        UserManager.instance().userBean = null
                        EventBus.getDefault().post(EventMessage(-1))
                        BillCache.instance().clear()
                        PrefsHelper.putString("phone", "")
                        showToast("登录失效，请重新登录")
                        EventBus.getDefault().post(UserBeanMessage(2))
                    }
                }
            } catch (e: Exception) {
                hideLoading()
                showToast(e.toString())
            }
        }

    }


    /**
     * 显示用户信息并加载账单
     */
    fun loadUserInfo() {
        // Runs once the user bean is settled. When logged in, it fills the header and fetches
        // currentMonth from the server, or shows a toast and loads nothing when offline. Otherwise
        // it shows the cached month. Both paths that load clear the animation flags first.
        if (isLoggedIn()) {//登陆过了
            requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
            val phone = PrefsHelper.getString("phone")
            requireView().findViewById<TextView>(R.id.tv_name).text = phone
            if (UserManager.instance().getUserBean() != null) {
                val userBean = UserManager.instance().getUserBean()

                val nickname = userBean.nickname
                if (nickname != null) {
                    requireView().findViewById<TextView>(R.id.tv_name).text = nickname
                }
                if (userBean.headPicture != null && userBean.headPicture.length > 0) {
                    val transform = RoundedCornersTransform(context, dp2pxFloat(90))
                    transform.setOptions(false, false, false, false)
                    Glide.with(this)
                            .load(userBean.headPicture)
                            .transform(transform)
                            .into(requireView().findViewById(R.id.iv_head))
                }
            }
            if (NetworkUtils.isConnected()) {//判断网络连接
                showLoading(2131755082)
                isUpRefresh = false
                isDownRefresh = false
                requestData()
            } else {
                showToast("网络连接失败")
            }
        } else {
            isUpRefresh = false
            isDownRefresh = false
            loadLocalBill()
        }

    }

    /**
     * 显示本地账单
     */
    fun loadLocalBill() {
        // The login hint stays visible while local bills are shown.
        requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.VISIBLE
        // Every cached DailyBill whose date equals currentMonth is passed to showMonthBill, so if
        // the same month appears twice, the last one is what stays on screen.
        val billInfoList = BillCache.instance().get<List<DailyBill>>("billInfoList")
        var findData = false
        if (billInfoList != null) {
            for (i in billInfoList.indices) {
                val monthlyBillBean: DailyBill = billInfoList[i]
                if (monthlyBillBean.date.equals(currentMonth)) {
                    findData = true
                    showMonthBill(monthlyBillBean.jzHomeBillBean!!)
                }
            }
        } else {//账单数据为空
            requireView().findViewById<TextView>(R.id.tv_income).text = "0"
            requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
        }
        // If no cached month matches, or there is no cache at all, the list is hidden and both
        // totals read 0.
        if (!findData) {
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_income).text = "0"
            requireView().findViewById<TextView>(R.id.tv_expend).text = "0"

        }
        //刷新完成
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        // This finishes whatever refresh or load-more gesture led here. The local branches of both
        // refresh listeners rely on it, because they call loadLocalBill without finishing the
        // gesture themselves.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

    }


    /**
     * 下拉、上拉切换月份
     */
    override fun initListener() {
        // Pulling down moves forward one month. isUpRefresh is set before the load so that
        // showMonthBill slides the list in from above.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            setUpRefresh(true)
            setDownRefresh(false)
            if (isLoggedIn()) {//登陆过了
                // Logged in: an empty nextMonth from the last server reply means there is no later
                // month, so the gesture is only finished.
                val nextMonth = this@BillMonthFragment.nextMonth
                if (nextMonth == null || nextMonth.length.equals(0)) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                } else {
                    currentMonth = this@BillMonthFragment.nextMonth
                    val months = this@BillMonthFragment.currentMonth.split("-")
                    requireView().findViewById<TextView>(R.id.tv_year).text = months[0]
                    requireView().findViewById<TextView>(R.id.tv_month).text = months[1]
                    requestData()
                }
            } else {//本地账本状态
                // Local mode picks the first cached month, in list order, that is later than
                // currentMonth, and the result flag blocks any later match. From January, a cache
                // ordered [March, May] gives March, while one ordered [May, March] gives May.
                val billInfoList = BillCache.instance().get<List<DailyBill>>("billInfoList")

                //获取本缓冲区最近的一个月
                var result = false
                var nearDate = ""
                if (billInfoList != null) {
                    for (i in billInfoList.indices) {
                        val monthlyBillBean: DailyBill = billInfoList[i]
                        if (!result && this@BillMonthFragment.currentMonth != monthlyBillBean.date && isBeforeMonth(this@BillMonthFragment.currentMonth, monthlyBillBean.date)) {
                            result = true
                            nearDate = monthlyBillBean.date
                        }
                    }
                    // When no later cached month exists, currentMonth stays as it is and the
                    // gesture is finished.
                    if (nearDate.length > 0) {
                        currentMonth = nearDate
                        val months = this@BillMonthFragment.currentMonth.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year).text = months[0]
                        requireView().findViewById<TextView>(R.id.tv_month).text = months[1]
                        loadLocalBill()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                } else {
                    // With no cache at all, the empty state is shown with zero totals.
                    requireView().findViewById<TextView>(R.id.tv_income).text = "0"
                    requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }

        }
        // Auto load-more is off, so the previous month loads only on an explicit pull up and not
        // when the list merely reaches its end.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableAutoLoadMore(false)
        //上拉加载--------------------------------------------------------------
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // Pulling up moves back one month, and isDownRefresh asks showMonthBill for the slide
            // from below.
            setUpRefresh(false)
            setDownRefresh(true)
            if (isLoggedIn()) {//登陆过了
                val lastMonth = this@BillMonthFragment.lastMonth
                if (lastMonth == null || lastMonth.length.equals(0)) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                } else {
                    currentMonth = this@BillMonthFragment.lastMonth
                    val months = this@BillMonthFragment.currentMonth.split("-")
                    requireView().findViewById<TextView>(R.id.tv_year).text = months[0]
                    requireView().findViewById<TextView>(R.id.tv_month).text = months[1]
                    requestData()
                }
            } else {//本地账本状态
                // Local mode walks the whole cache and keeps the last month, in list order, that
                // is earlier than currentMonth. From June, a cache ordered [March, May] gives May,
                // and one ordered [May, March] gives March.
                val billInfoList = BillCache.instance().get<List<DailyBill>>("billInfoList")

                //获取本缓冲区最近的一个月
                var nearDate = currentMonth
                // nearDate starts as currentMonth and is never empty. So when no earlier month
                // exists, the check below still passes and the current month is reloaded, which
                // also finishes the gesture.
                if (billInfoList != null) {
                    for (i in billInfoList.indices) {
                        val monthlyBillBean: DailyBill = billInfoList[i]
                        if (this@BillMonthFragment.currentMonth != monthlyBillBean.date && isBeforeMonth(monthlyBillBean.date, this@BillMonthFragment.currentMonth)) {
                            nearDate = monthlyBillBean.date
                        }
                    }
                    if (nearDate.length > 0) {
                        currentMonth = nearDate
                        val months = currentMonth.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year).text = months[0]
                        requireView().findViewById<TextView>(R.id.tv_month).text = months[1]
                        loadLocalBill()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_income).text = "0"
                    requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }

            }


        }
        // Clicks on child views inside rows go to BillItemClickListener, which is given this
        // fragment.
        adapter!!.setOnItemChildClickListener(BillItemClickListener(this))

        ClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_append_bill), OpenAddBillAction(this))//添加账单

        ClickUtils.setOnClick(requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint), object : ClickUtils.OnClickListener {
            override fun onClick() {
                // checkLogin(1) is called on the activity, and the hint is hidden only when it
                // returns true.
                if (requireActivity().checkLogin(1)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.VISIBLE
                }
            }

        })

        //信息点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<LinearLayout>(R.id.ll_info), InfoClickListener(this))

        //搜索点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_search), SearchBillAction(this))
        //账单点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_bill), BillLaunchListener(this))
        //报表点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_chart), OpenStatisticsAction(this))
        //预算点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_budget), OpenBudgetAction(this))
        //导出点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_export), ExportBillAction(this))
        //留言点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_message), MessageClickListener(this))
        //月份点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<LinearLayout>(R.id.ll_month_choose), MonthPickClickListener(this))
        //设置点击---------------------------------------------------------------------------------------------------------------------------------------------------
        ClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_setting), OpenSettingsAction(this))
        ClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_clock), ClockAction())


    }

    /**
     * Request 100 reloads currentMonth, from the server when logged in or from the cache
     * otherwise, with no animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (isLoggedIn()) {//已经登陆过
                isUpRefresh = false
                isDownRefresh = false
                requestData()
            } else {//本地账本状态
                isUpRefresh = false
                isDownRefresh = false
                loadLocalBill()
            }
        } else if (requestCode == 1000) {
            // Request 1000 shows the returned name. When the user is logged in and online it also
            // fetches the user bean again, so the header catches up with the server. A null result
            // intent changes nothing.
            if (data != null) {
                if (isLoggedIn()) {
                    val editName = data.getStringExtra("name")
                    requireView().findViewById<TextView>(R.id.tv_name).text = editName
                    if (NetworkUtils.isConnected()) {
                        requestUserBean()
                    } else {
                        showToast("网络连接失败")
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_name).text = "未登录"
                }
            }
        }

    }


    //设置上拉、下拉状态
    fun setDownRefresh(isDownRefresh: Boolean) {
        // Setters for the slide flags. The delete and upload callbacks clear both flags before
        // calling requestData, so reloads after those actions never animate.
        this.isDownRefresh = isDownRefresh
    }

    fun setUpRefresh(isUpRefresh: Boolean) {
        this.isUpRefresh = isUpRefresh
    }


    /**
     * Tag 2 is posted by requestUserBean after an expired login and runs loadUserInfo again. Other
     * tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserBeanMessage) {
        if (event.tag == 2) {
            loadUserInfo()
        }
    }

    /**
     * Runs on the main thread because it touches views. Tag -1 comes from this fragment's own
     * expired-login handling, and tag 1 is explained below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.tag) {
            -1 -> {//设置头部未登录，账号未登录
                // The avatar falls back to a bundled image and both totals are reset to 0.
                Glide.with(this)
                        .load(2131558473)
                        .into(requireView().findViewById(R.id.iv_head))
                requireView().findViewById<TextView>(R.id.tv_name).text = "未登录"
                requireView().findViewById<TextView>(R.id.tv_income).text = "0"
                requireView().findViewById<TextView>(R.id.tv_expend).text = "0"
                requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.VISIBLE
                // A new empty list replaces billItems. The adapter still held the old instance, so
                // setNewInstance must come before the notify.
                billItems = ArrayList()
                adapter!!.setNewInstance(billItems)
                adapter!!.notifyDataSetChanged()

                requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE

            }
            // Tag 1 shows the user bean's phone number, or the nickname when one is set. Cached
            // local entries, if any, are flattened into one BatchCreateRequest and uploaded. With no
            // cache, or an empty one, the server month is requested directly.
            1 -> {
                // The login hint is hidden first, because tag 1 means the user is now logged in.
                requireView().findViewById<LinearLayout>(R.id.ll_no_login_hint).visibility = View.GONE
                if (UserManager.instance().getUserBean() != null) {
                    val userBean = UserManager.instance().getUserBean()
                    requireView().findViewById<TextView>(R.id.tv_name).text = userBean.phoneNumber
                    val nickname = userBean.nickname
                    if (nickname != null) {
                        requireView().findViewById<TextView>(R.id.tv_name).text = nickname
                    }
                    if (userBean.headPicture != null && userBean.headPicture.length > 0) {
                        val transform = RoundedCornersTransform(context, dp2pxFloat(90))
                        transform.setOptions(false, false, false, false)
                        Glide.with(this)
                                .load(userBean.headPicture)
                                .transform(transform)
                                .into(requireView().findViewById(R.id.iv_head))
                    }
                }

                // 是否有账单
                val billInfoList = BillCache.instance().get<List<DailyBill>>("billInfoList")

                // Only a cache with at least one month triggers an upload. A missing or empty
                // cache goes straight to requestData with no animation.
                if (billInfoList != null) {
                    if (billInfoList.size > 0) {//有账单 提交账单信息

                        // For example, two cached months with three days holding five entries in
                        // total produce one request with five UserAccount items, each amount
                        // converted with BigDecimal. Each cached month's bean, its day list and
                        // each day's entry list are forced non-null.
                        val localBillCommit = BatchCreateRequest()
                        localBillCommit.userAccountBooks = ArrayList()
                        for (i in billInfoList.indices) {
                            val dailyBill: DailyBill = billInfoList[i]
                            val dailyBillDetailList = dailyBill.jzHomeBillBean!!.dailyBillDetailList!!
                            for (j in dailyBillDetailList.indices) {
                                val dayBillDetail = dailyBillDetailList[j]
                                val userAccounts = dayBillDetail.userAccountBooks!!
                                for (k in userAccounts.indices) {
                                    val userAccount = userAccounts[k]
                                    val commitUserAccount = BatchCreateRequest.UserAccount()
                                    commitUserAccount.billAmount = BigDecimal(userAccount.billAmount)
                                    commitUserAccount.billDate = userAccount.billDate
                                    commitUserAccount.billName = userAccount.billName
                                    commitUserAccount.billType = userAccount.billType
                                    commitUserAccount.remarks = userAccount.remarks
                                    localBillCommit.userAccountBooks!!.add(commitUserAccount)

                                }
                            }

                        }

                        // The upload needs a network. When offline, only a toast is shown and the
                        // cache is left as it is.
                        if (NetworkUtils.isConnected()) {
                            showLoading(2131755082)
                            saveLocalBill(localBillCommit)
                        } else {
                            showToast("网络连接失败")
                        }

                    } else {//没有账单，请求网上账单信息
                        // With nothing cached to upload, the server month is requested directly.
                        isUpRefresh = false
                        isDownRefresh = false
                        requestData()
                    }
                } else {//没有账单，请求网上账单信息
                    isUpRefresh = false
                    isDownRefresh = false
                    requestData()
                }

            }
        }
    }

    /**
     * 保存本地账单
     */
    fun saveLocalBill(localBillCommit: BatchCreateRequest) {
        // Uploads the cached entries in one call. The loading view is hidden as soon as the reply
        // arrives, whatever the code.
        saveLocalBillJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = AccountBookClient(1).accountBookApi
                val reply = api.batchCreate(localBillCommit)
                hideLoading()
                if (reply.code == 200) {//刷新列表
                    showToast("本地数据上传成功")
                    // On success the cache is replaced with an empty list rather than removed. A
                    // later tag 1 event therefore sees size 0 and goes straight to requestData
                    // instead of uploading again.
                    BillCache.instance().put("billInfoList", ArrayList<DailyBill>())
                    setUpRefresh(false)
                    setDownRefresh(false)
                    requestData()
                } else  if (isLoginRequired(reply.code, reply.message)) {//token过期
                    PrefsHelper.putString("phone", "")
                    PrefsHelper.instance().putString("token", "")
                    UserManager.instance().userBean = null
                    EventBus.getDefault().post(EventMessage(-1))
                    BillCache.instance().clear()
                    showToast("登录失效，请重新登录")
                    requestUserBean()
                } else {
                    showToast(reply.message)
                }
            } catch (e: Exception) {
                hideLoading()
                showToast(e.toString())
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from EventBus, then cancels every stored Job. Each running coroutine calls
        // requireView, which throws once the view is gone.
        EventBus.getDefault().unregister(this)
        if (requestDataJob != null) {
            requestDataJob!!.cancel()
        }
        if (deleteBillJob != null) {
            deleteBillJob!!.cancel()
        }
        if (deleteDayBillJob != null) {
            deleteDayBillJob!!.cancel()
        }
        if (saveLocalBillJob != null) {
            saveLocalBillJob!!.cancel()
        }
        if (userBeanJob != null) {
            userBeanJob!!.cancel()
        }
    }

    // ── List-item removal callback ────────────────────────────────────────────

    /**
     * Removes a daily bill or a single entry: through the remove calls when logged in,
     * otherwise from the cached bill list, which is then saved and the list reloaded.
     */
    inner class DailyBillRemover(private val adapterPosition: Int) : () -> Unit {
        /**
         * A day title row carries dailyBillDetail and removes the whole day, and any other row
         * removes one entry. When logged in, the server call does the work and reloads. Otherwise
         * the cached month is edited, written back, and redrawn.
         */
        override fun invoke() {
            val billInfoList = billItems
            // adapterPosition must still point at the same row in billItems when this runs,
            // because it indexes the list directly.
            val item = billInfoList[adapterPosition] as BillListItem

            if (item.dailyBillDetail != null) {
                val dailyBillId = item.dailyBillDetail!!.id
                if (isLoggedIn()) {
                    // The logged-in path passes the detail's id to deleteDayBill.
                    deleteDayBill(dailyBillId)
                } else {
                    // Remove from local cache by ID
                    val cachedList =
                        BillCache.getInstance().get<List<DailyBill>>("billInfoList")
                    // Nothing is written back unless the cache exists. Without a cache, this local
                    // removal does nothing.
                    var removed = false
                    if (cachedList != null) {
                        for (dailyBill in cachedList) {
                            // Only the bill of currentMonth is searched, and the removed flag
                            // stops the search after the first matching detail.
                            if (currentMonth == dailyBill.date && !removed) {
                                // The remover searches only the cached month equal to
                                // currentMonth, and the removed flag skips every later month once
                                // a match is found.
                                val bean = dailyBill.jZHomeBillBean
                                val bookList = bean.dailyBillDetailList
                                // The totals are read once. The matching day's income and expense
                                // are then subtracted with BigDecimal, so a month income of 500.00
                                // minus a day's 120.50 leaves 379.50, stored back as a string.
                                val totalIncome = bean.totalIncomeAmount
                                val totalExpense = bean.totalExpenditureAmount
                                for (detail in bookList) {
                                    if (detail.id == dailyBillId && !removed) {
                                        val incomeAmt = detail.incomeAmount
                                        val expenseAmt = detail.expenditureAmount
                                        bean.totalIncomeAmount =
                                            BigDecimal(totalIncome)
                                                .subtract(BigDecimal(incomeAmt))
                                                .toString()
                                        bean.totalExpenditureAmount =
                                            BigDecimal(totalExpense)
                                                .subtract(BigDecimal(expenseAmt))
                                                .toString()
                                        // The loop breaks right after the removal, because
                                        // continuing to iterate a list that was just modified
                                        // would throw ConcurrentModificationException.
                                        bookList.remove(detail)
                                        removed = true
                                        break
                                    }
                                }
                            }
                        }
                        // The edited list is written back under the same key, then the month is
                        // redrawn from the cache with no animation.
                        BillCache.getInstance().put("billInfoList", cachedList)
                        // Reset progress/empty states and reload local data
                        isUpRefresh = false
                        isDownRefresh = false
                        loadLocalBill()
                    }
                }
            } else {
                // Individual transaction
                val userAccountBook = item.userAccountBook!!
                // The entry's id finds the entry itself, dailyBillId finds its day in the cache,
                // and billTypeName decides whether income or expense totals shrink.
                val id = userAccountBook.id
                val dailyBillId = item.userAccountBook.dailyBillId
                val billAmount = item.userAccountBook.billAmount
                val billTypeName = item.userAccountBook.billTypeName

                if (isLoggedIn()) {
                    deleteBill(id)
                } else {
                    val cachedList =
                        BillCache.getInstance().get<List<DailyBill>>("billInfoList")
                    if (cachedList != null) {
                        var removed = false
                        for (dailyBill in cachedList) {
                            if (currentMonth == dailyBill.date && !removed) {
                                val homeBillBean = dailyBill.jZHomeBillBean
                                val bookList = homeBillBean.dailyBillDetailList
                                for (detail in bookList) {
                                    if (detail.id == dailyBillId && !removed) {
                                        val accountBooks = detail.userAccountBooks
                                        for (accountBook in accountBooks) {
                                            if (accountBook.id == id && !removed) {
                                                // An entry of type 收入 reduces the day's and the
                                                // month's income, and every other type reduces
                                                // expenses. Removing a 30 income entry takes a day
                                                // income of 80 to 50 and a month income of 300 to
                                                // 270.
                                                if (billTypeName == "收入") {
                                                    detail.incomeAmount =
                                                        BigDecimal(detail.incomeAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                    homeBillBean.totalIncomeAmount =
                                                        BigDecimal(
                                                            homeBillBean.totalIncomeAmount
                                                        )
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                } else {
                                                    detail.expenditureAmount =
                                                        BigDecimal(detail.expenditureAmount)
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                    homeBillBean.totalExpenditureAmount =
                                                        BigDecimal(
                                                            homeBillBean.totalExpenditureAmount
                                                        )
                                                            .subtract(BigDecimal(billAmount))
                                                            .toString()
                                                }
                                                // The loop breaks right after removing the entry,
                                                // for the same ConcurrentModificationException
                                                // reason as the whole-day branch.
                                                accountBooks.remove(accountBook)
                                                removed = true
                                                break
                                            }
                                        }
                                        // A day left with no entries is removed as well, so the
                                        // cache never keeps a title without entries. The break
                                        // that follows stops the walk over the day list that was
                                        // just modified.
                                        if (accountBooks.size == 0) {
                                            bookList.remove(detail)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        BillCache.getInstance().put("billInfoList", cachedList)
                        // Reset progress/empty states and reload local data
                        isUpRefresh = false
                        isDownRefresh = false
                        loadLocalBill()
                    }
                }
            }
        }
    }

    /**
     * Passes checkLogin(1) as the callback given to loadInterstitialAd.
     */
    private inner class LoginAction : ClickUtils.OnClickListener {
        override fun onClick() {
            val activity = requireActivity()
            loadInterstitialAd(activity) { activity.checkLogin(1) }
        }
    }

    /**
     * Logs the clock analytics event, then hands loadInterstitialAd a callback that opens
     * ReminderActivity.
     */
    private inner class ClockAction : ClickUtils.OnClickListener {
        override fun onClick() {
            MobclickAgent.onEvent(activity, "clock")
            val activity = requireActivity()
            loadInterstitialAd(activity) {
                startActivity(Intent(this@BillMonthFragment.activity, ReminderActivity::class.java))
            }
        }
    }

    // ── Private helpers ────────────────────────────────────────────────────────

    /** No-op dismiss listener singleton. */
    private object NoOpDismissListener : GuideOverlayView.OnDismissListener {
        /**
         * Dismissing the guide overlay needs no follow-up, so this body is empty.
         */
        override fun dismiss() {
        }
    }
}
