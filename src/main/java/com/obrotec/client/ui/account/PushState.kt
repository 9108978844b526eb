/*
 * Stores the push switch's checked state in BillCache under the key isPush.
 */
package com.obrotec.client.ui.account

import android.widget.CompoundButton
import app.util.common.BillCache
import kotlinx.coroutines.CoroutineScope

// Saves the push switch state.
suspend fun CoroutineScope.savePushState(button: CompoundButton?, isChecked: Boolean) {
    BillCache.instance.put("isPush", isChecked)
}
