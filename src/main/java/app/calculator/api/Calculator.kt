/*
 * Builds the entered number as text, one key at a time, and pushes each new text to a single
 * listener; setting a listener replaces the previous one.
 */
package app.calculator.api

/**
 * The number typed on the converter's pad: digits, one decimal point, erase and clear. Every
 * change is reported to the listener; "0" is the empty value.
 */
class Calculator {
    interface OnValueChangedListener {
        fun onValueChanged(value: String)

        fun onValueReset(value: String)
    }

    private var listener: OnValueChangedListener? = null
    private var value = "0"

    fun setOnValueChangedListener(listener: OnValueChangedListener) {
        this.listener = listener
    }

    /**
     * A lone "0" is replaced rather than kept: "0" then 5 gives "5", "5" then 3 gives "53", while
     * "0." then 5 gives "0.5".
     */
    fun inputDigit(digit: Int) = change(if (value == "0") digit.toString() else value + digit)

    fun inputDecimal() {
        // A second point is ignored, and then the listener is not called.
        if (!value.contains('.')) change("$value.")
    }

    /**
     * Erasing the last character falls back to "0": "5" becomes "0", and "53." becomes "53".
     */
    fun erase() = change(value.dropLast(1).ifEmpty { "0" })

    fun clear() {
        value = "0"
        listener?.onValueReset(value)
        listener?.onValueChanged(value)
    }

    private fun change(newValue: String) {
        value = newValue
        listener?.onValueChanged(value)
    }
}
