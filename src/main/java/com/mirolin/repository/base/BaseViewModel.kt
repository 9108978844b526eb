/*
 * Each view model owns one main-dispatcher scope; launch starts coroutines in it, and onCleared
 * cancels all of them.
 */
package com.mirolin.repository.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The screens' view-model base: its coroutines run on the main thread, so they may set LiveData
 * values, and end with the screen.
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    override fun onCleared() {
        scope.cancel()
    }
}
