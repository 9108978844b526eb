/*
 * Lets the user pick a year and month for the month bill fragment, after the interstitial ad step.
 * It builds a two-column picker seeded from the fragment's currentMonth. On confirm it writes the
 * chosen month back as "yyyy-MM", updates the year and month labels and reloads bills. Logged-in
 * users reload from the network through requestData, and logged-out users reload local bills. The
 * fragment's currentMonth is the state this listener both reads and writes.
 */
package app.home.bill.ui

import android.view.View
import android.widget.TextView
import app.theme.isLoggedIn
import app.bill.ui.BillMonthFragment
import app.theme.showToast
import com.gm.account.quickfun.R
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.Date
import app.util.common.NetworkUtils
import app.widget.picker.listener.OnTimeSelectListener
import app.widget.picker.builder.YearPickerBuilder
import app.util.common.ClickUtils.OnClickListener

class MonthPickClickListener(private val fragment: BillMonthFragment): OnClickListener{
    override fun onClick() {
        MobclickAgent.onEvent(fragment.activity, "chooseMonth")
        val activity = fragment.requireActivity()
        app.theme.loadInterstitialAd(activity){
            // currentMonth must look like "yyyy-MM". The split gives [year, month], and both parts
            // go through toInt below.
            val month = fragment.currentMonth.split("-")
            // Selectable range: 1900-01-01 to 2100-01-01
            val calendar = java.util.Calendar.getInstance()
            calendar[1900, java.util.Calendar.JANUARY] = 1
            val endCalendar = java.util.Calendar.getInstance()
            endCalendar[2100, java.util.Calendar.JANUARY] = 1
            val selectedDate = java.util.Calendar.getInstance()
            // Calendar months are zero-based, so a month part of "03" becomes index 2 with the day
            // set to 1.
            selectedDate[month[0].toInt(), month[1].toInt() - 1] = 1
            val pv = YearPickerBuilder(
                fragment.activity,
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View) {
                        // A logged-in user who is offline is rejected here, before currentMonth or
                        // the labels change.
                        if (isLoggedIn() && !NetworkUtils.isNetworkAvailable()) {
                            showToast("网络连接失败")
                            return
                        }
                        val format = SimpleDateFormat("yyyy-MM")
                        val formatDate = format.format(date)
                        // currentMonth is formatted and then split again, so the labels always
                        // show exactly the stored value.
                        fragment.currentMonth = formatDate
                        val chooseDate = fragment.currentMonth.split("-")
                        fragment.requireView().findViewById<TextView>(R.id.tv_year).text = chooseDate[0]
                        fragment.requireView().findViewById<TextView>(R.id.tv_month).text = chooseDate[1]
                        // Offline, a logged-in user keeps the month shown (checked above).
                        if(isLoggedIn()){

                            // This second check can still fail if connectivity drops after the
                            // first one. In that case the month and labels are already updated but
                            // no data is requested.
                            if (NetworkUtils.isNetworkAvailable()) {
                                fragment.showLoading(R.string.operate)
                                // Both refresh directions are turned off before requestData starts
                                // loading the newly chosen month.
                                fragment.setUpRefresh(false)
                                fragment.setDownRefresh(false)
                                fragment.requestData()
                            } else {
                                showToast("网络连接失败")
                            }
                        }else{
                            // Logged-out users read locally stored bills, with no loading
                            // indicator and no network check.
                            fragment.setUpRefresh(false)
                            fragment.setDownRefresh(false)
                            fragment.loadLocalBill()
                        }

                    }
                })

            // Only the first two columns are enabled, matching the two non-empty labels set below.
            pv.setType(booleanArrayOf(true, true, false, false, false, false))
            pv.setCancelText("取消")
            pv.setSubmitText("确定")
            pv.setSubmitTextSize(20)
            pv.setTitleSize(20)
            pv.setTitleText("选择月份")
            pv.setOutSideCancelable(false)
            pv.isCyclic(false)
            pv.setBgColor(fragment.resources.getColor(R.color.background))
            pv.setSubmitColor(fragment.resources.getColor(R.color.colorPrimary))
            pv.setCancelColor(fragment.resources.getColor(R.color.colorPrimary))
            pv.setTitleColor(fragment.resources.getColor(R.color.colorPrimary))
            pv.setTextColorCenter(fragment.resources.getColor(R.color.text_main))
            // The wheels open on the month parsed from currentMonth, inside the range set on the
            // next line.
            pv.setDate(selectedDate)
            pv.setRangeDate(calendar, endCalendar)
            pv.setLabel("年", "月", "", "", "", "")
            pv.isCenterLabel(false)
            pv.setDividerVisible(false)
            pv.build().show()
        }

    }

}
