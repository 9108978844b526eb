/*
 * Shows a date picker preset from a yyyy-MM-dd string and keeps the chosen day in date as a
 * zero-padded yyyy-MM-dd string. The commit button hands that string to the Listener, and cancel
 * calls onCancel. setListener must run before either button is clicked.
 */
package app.dialog

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.gm.account.quickfun.R
import kotlinx.android.synthetic.main.layout_dialog_date_picker.*
import org.jetbrains.anko.sdk27.coroutines.onDateChanged

import app.util.common.ClickUtils

class DatePickerDialog(context: Context, private val dateType: String) : BaseDialog(context) {

    private var listener: Listener? = null

    /**
     * Stays empty until onCreate, which falls back to dateType if no change has been recorded.
     */
    var date: String = ""

    override val layoutId = R.layout.layout_dialog_date_picker

    override fun onCreate() {

        setCanceledOnTouchOutside(true)
        ClickUtils.setOnClick(tv_commit, object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The !! throws NullPointerException if setListener was never called or was given
                // null.
                listener!!.onConfirm(date)
            }
        })
        ClickUtils.setOnClick(tv_cancel, object : ClickUtils.OnClickListener {
            override fun onClick() {
                listener!!.onCancel()
            }
        })

        // dateType is expected in yyyy-MM-dd form
        val year = dateType.substring(0, 4)
        // Fixed offsets assume separators at index 4 and 7. Shorter input throws
        // StringIndexOutOfBoundsException, and non-digits make toInt throw NumberFormatException.
        val month = dateType.substring(5, 7)
        val day = dateType.substring(8, 10)
        // DatePicker months are zero-based, so "03" becomes 2.
        dp_date.updateDate(year.toInt(), month.toInt() - 1, day.toInt())
        // The picker's change listener is set directly on API 26 and up, and through init below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // monthOfYear is zero-based. For example, 2 becomes "3", which is padded to "03"
            // below.
            dp_date.onDateChanged { _, selectedYear, monthOfYear, dayOfMonth ->

                var month = (monthOfYear + 1).toString()

                var day = dayOfMonth.toString()

                if (month.length < 2) {
                    month = "0$month"
                }

                if (day.length < 2) {
                    day = "0$day"
                }

                date = "$selectedYear-$month-$day"
            }
        } else {
            // %02d gives the same padding as the manual branch.
            dp_date.init(year.toInt(), month.toInt() - 1, day.toInt()) { _, selectedYear, monthOfYear, dayOfMonth ->
                date = String.format("%d-%02d-%02d", selectedYear, monthOfYear + 1, dayOfMonth)
            }
        }

        // The listener is attached after updateDate, so date stays empty until the user changes
        // it. Until then it is the date the picker shows, dateType.
        if (TextUtils.isEmpty(date)) {
            date = dateType
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The dialog spans the full width.
     */
    override fun getWidthPercent(): Float {
        return 1.0f
    }

    override fun getGravity() = null

    override fun getAnimationStyle() = null

    interface Listener {
        fun onConfirm(date: String)

        fun onCancel()
    }
}
