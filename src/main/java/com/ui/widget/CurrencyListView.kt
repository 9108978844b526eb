/*
 * Fast scroll reads the adapter's sections, so search mode turns it off and normal mode turns it
 * back on.
 */
package com.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * The A-Z list of currencies and of cities: it fast-scrolls by its adapter's sections (the letter
 * shows while dragging), which a search result list has none of.
 */
class CurrencyListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    fun setInSearchMode(inSearchMode: Boolean) {
        isFastScrollEnabled = !inSearchMode
    }
}
