/*
 * Buttons that sit inside nested layouts are not direct children, so this group walks the whole
 * view tree after inflation and collects every RadioButton at any depth. It then gives each one a
 * listener that unchecks the rest. Buttons added after inflation are not collected.
 */
package com.custom.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A radio group whose buttons may sit in nested rows: checking one unchecks the others and
 * tells the listener the checked id.
 */
class MultiRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: MultiRadioGroup, checkedId: Int)
    }

    private var listener: OnCheckedChangeListener? = null
    private val buttons = ArrayList<RadioButton>()

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs once, after the XML children exist.
        collect(this)
        buttons.forEach { button ->
            button.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Unchecking the others fires their listeners with isChecked false, which do
                    // nothing, so the listener hears only the newly checked id.
                    buttons.filter { it !== button }.forEach { it.isChecked = false }
                    listener?.onCheckedChanged(this, button.id)
                }
            }
        }
    }

    private fun collect(view: View) {
        // Depth-first, in child order.
        if (view is RadioButton) buttons.add(view)
        else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
    }
}
