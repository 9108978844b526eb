/*
 * Builds a dialog around a year wheel and a month wheel from options gathered by chained setters.
 * Nothing is applied until build(), which fills the views of dialog_year_picker and wires both
 * buttons. Confirm turns the wheels into a Date at midnight on the 1st of the chosen month and
 * hands it, with the tapped view, to the listener before dismissing. Cancel only dismisses.
 */
package app.widget.picker.builder

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.gm.account.quickfun.R
import java.util.Calendar
import app.widget.picker.listener.OnTimeSelectListener

/**
 * A year (and month) picker in the builder style of a wheel date picker: the caller sets texts,
 * colours, the range and the start date, then build().show(); "确定" hands the chosen year and
 * month (as the 1st of that month) to [onSelect]. setType shows the year and month columns.
 */
class YearPickerBuilder(private val context: Context?, private val onSelect: OnTimeSelectListener) {
    /**
     * Only the first two flags are read, for the year and month columns, so by default only the
     * year column shows.
     */
    private var type = booleanArrayOf(true, false, false, false, false, false)
    private var cancelText = "取消"
    private var submitText = "确定"
    private var titleText = ""
    private var submitTextSize = 14
    private var titleSize = 16
    private var contentTextSize = 16
    private var outSideCancelable = true
    private var cyclic = false
    private var bgColor: Int? = null
    private var submitColor: Int? = null
    private var cancelColor: Int? = null
    private var titleColor: Int? = null
    private var centerTextColor: Int? = null
    private var date: Calendar = Calendar.getInstance()
    /**
     * Only the year of start and end is used. When either is null, build() falls back to its fixed
     * bounds.
     */
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var label = ""
    private var monthLabel = ""
    private var dividers = true
    private var centerLabel = false
    private var dialog = false

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setSubmitTextSize(size: Int) = apply { submitTextSize = size }
    fun setTitleSize(size: Int) = apply { titleSize = size }
    fun setContentTextSize(size: Int) = apply { contentTextSize = size }
    fun setTitleText(text: String) = apply { titleText = text }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }
    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun setBgColor(color: Int) = apply { bgColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setTitleColor(color: Int) = apply { titleColor = color }
    fun setTextColorCenter(color: Int) = apply { centerTextColor = color }
    fun setDate(date: Calendar) = apply { this.date = date }
    fun setRangeDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }

    /** Labels of the year, month, day, hour, minute and second columns. */
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = apply {
        // Of the six labels, only the year and month ones are stored.
        label = year
        monthLabel = month
    }

    fun setDividerVisible(visible: Boolean) = apply { dividers = visible }

    /** true: the label only beside the centre row; false: after every year. */
    fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }

    /** true: a centred dialog; false: a sheet at the bottom of the screen. */
    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }

    fun build(): Dialog {
        // context must be non-null by now, or build() throws NullPointerException.
        val picker = Dialog(context!!)
        picker.setContentView(R.layout.dialog_year_picker)
        picker.setCanceledOnTouchOutside(outSideCancelable)
        // Without this gravity the window stays centred, which is the dialog mode.
        if (!dialog) picker.window?.setGravity(Gravity.BOTTOM)
        // As the app's dialogs: a sheet is as wide as the screen, a dialog 80% of it.
        picker.window?.setLayout((context.resources.displayMetrics.widthPixels * if (dialog) 0.8f else 1f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val root = picker.findViewById<View>(R.id.ll_picker)
        val years = picker.findViewById<NumberPicker>(R.id.np_year)
        val title = picker.findViewById<TextView>(R.id.tv_picker_title)
        val cancel = picker.findViewById<TextView>(R.id.tv_picker_cancel)
        val submit = picker.findViewById<TextView>(R.id.tv_picker_submit)
        bgColor?.let { root.setBackgroundColor(it) }
        title.text = titleText
        title.textSize = titleSize.toFloat()
        titleColor?.let { title.setTextColor(it) }
        cancel.text = cancelText
        submit.text = submitText
        cancel.textSize = submitTextSize.toFloat()
        submit.textSize = submitTextSize.toFloat()
        cancelColor?.let { cancel.setTextColor(it) }
        submitColor?.let { submit.setTextColor(it) }
        val months = picker.findViewById<NumberPicker>(R.id.np_month)
        years.visibility = if (type[0]) View.VISIBLE else View.GONE
        months.visibility = if (type[1]) View.VISIBLE else View.GONE
        months.minValue = 1
        months.maxValue = 12
        // Calendar months run 0 to 11, so one is added to match the wheel's 1 to 12.
        months.value = date.get(Calendar.MONTH) + 1
        months.setFormatter { "$it$monthLabel" }
        years.minValue = start?.get(Calendar.YEAR) ?: 1900
        years.maxValue = end?.get(Calendar.YEAR) ?: 2100
        // Set after min and max, because NumberPicker clamps the value to the range in force when
        // it is set. A year outside the range shows as the nearest bound.
        years.value = date.get(Calendar.YEAR)
        // Set after the range, since changing min or max makes NumberPicker recompute its wrap
        // flag.
        years.wrapSelectorWheel = cyclic
        // Keeps the wheel's inner text field from taking focus, so a tap does not open the
        // keyboard.
        years.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // With a centre label, the years show as bare numbers beside one fixed label. Otherwise
        // every row reads as the number followed by the label.
        if (centerLabel) picker.findViewById<TextView>(R.id.tv_picker_label).text = label
        else years.setFormatter { "$it$label" }

        // These NumberPicker setters exist only from API 29, so on older systems the content size,
        // centre colour and divider options have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // textSize takes pixels, so 16 sp at a scaled density of 3.0 gives 48 px.
            years.textSize = contentTextSize * context.resources.displayMetrics.scaledDensity
            centerTextColor?.let { years.textColor = it; months.textColor = it }
            if (!dividers) { years.selectionDividerHeight = 0; months.selectionDividerHeight = 0 }
        }
        cancel.setOnClickListener { picker.dismiss() }
        submit.setOnClickListener {
            val chosen = Calendar.getInstance()
            chosen.clear()
            // clear() zeroes every field first, so the time is midnight. Wheel month 7 becomes
            // Calendar month 6, and with the month column hidden the month is January.
            chosen.set(years.value, if (type[1]) months.value - 1 else 0, 1)
            // The listener runs before dismiss, with the confirm view as its second argument.
            onSelect.onTimeSelect(chosen.time, it)
            picker.dismiss()
        }
        return picker
    }
}
