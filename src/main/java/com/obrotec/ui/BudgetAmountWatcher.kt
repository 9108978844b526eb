/*
 * Tracks a budget amount field as it is typed. It keeps the trimmed text and whether that text
 * parses to a number above zero, and recolors the confirm view to match. Callers read amount and
 * isValueValid, which only onTextChanged updates.
 */
package com.obrotec.ui

import com.gm.account.quickfun.R
import java.math.BigDecimal

class BudgetAmountWatcher(private val confirmView: android.widget.TextView) : android.text.TextWatcher {
    var amount: String = ""
    var isValueValid: Boolean = false

    override fun afterTextChanged(p0: android.text.Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        var temp = String(p0.toString().toCharArray()).trim()
        amount = temp
        if (amount.length > 0) {
            // Text that fails to parse counts as zero. So "abc", "0" and "-5" leave the value
            // invalid and grey the button, while "0.01" makes it valid and orange.
            if ((amount.toBigDecimalOrNull() ?: BigDecimal("0")).compareTo(BigDecimal("0")) <= 0) {
                isValueValid = false
                confirmView.setBackgroundResource(R.drawable.rounded_rectangle_grey)
            } else {
                isValueValid = true
                confirmView.setBackgroundResource(R.drawable.rounded_rectangle_orange)
            }
        } else {
            isValueValid = false
            confirmView.setBackgroundResource(R.drawable.rounded_rectangle_grey)
        }
    }

}
