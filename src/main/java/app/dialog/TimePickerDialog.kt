/*
 * Shows a 24-hour TimePicker and keeps the chosen time as an "HH:mm" string in time. That string
 * starts from the current clock in onCreate and is rebuilt on every picker change. The commit
 * button passes the string to listener, and cancel sends onCancel. Neither button closes the
 * dialog itself, and touching outside cancels it.
 */
package app.dialog

import android.content.Context
import android.widget.TextView
import android.widget.TimePicker
import app.util.dialog.DateFormatter
import app.util.common.ClickUtils
import com.gm.account.quickfun.R
import java.util.Date

class TimePickerDialog(context: Context) : BaseDialog(context) {

    var listener: Listener? = null
    override val layoutId = 2131492983
    var time = ""

    override fun onCreate() {
        findViewById<TimePicker>(R.id.dp_date).setIs24HourView(true)
        setCanceledOnTouchOutside(true)
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_commit), object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The listener must be assigned before either button is tapped, because the
                // non-null assertion throws otherwise.
                listener!!.onTimeSet(time)
            }
        })
        ClickUtils.setOnClick(findViewById<TextView>(R.id.tv_cancel), object : ClickUtils.OnClickListener {
            override fun onClick() {
                listener!!.onCancel()
            }
        })
        findViewById<TimePicker>(R.id.dp_date).setOnTimeChangedListener {
            _, hourOfDay, minute ->
            time = when {
                minute.toString().length < 2 -> {
                    (if (hourOfDay.toString().length < 2) "0" else "") + "$hourOfDay" + ":" + "0" + minute
                }
                hourOfDay.toString().length < 2 -> {
                    "0" + "$hourOfDay" + ":" + minute
                }
                else -> {
                    "$hourOfDay" + ":" + minute
                }
            }
        }
        val currentDate = Date()
        // Until the picker is moved, commit delivers the clock time at creation.
        time = DateFormatter.format(currentDate, "HH:mm")
    }

    override fun getExitAnimator() = null

    override fun getEnterAnimator() = null

    override fun getDimAmount(): Float = 1.0f


    interface Listener {
        fun onTimeSet(month: String)
        fun onCancel()
    }

}
