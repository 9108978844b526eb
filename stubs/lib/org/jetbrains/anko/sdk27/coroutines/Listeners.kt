/*
 * Stand-in for the coroutine listeners of Anko (org.jetbrains.anko.sdk27.coroutines, no longer
 * served) that the app calls: each runs its handler in a coroutine on the given context.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(context) { handler(v) } }
}

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked -> GlobalScope.launch(context) { handler(buttonView, isChecked) } }
}

fun DatePicker.onDateChanged(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit
) {
    setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
        GlobalScope.launch(context) { handler(view, year, monthOfYear, dayOfMonth) }
    }
}
