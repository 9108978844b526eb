/*
 * Stand-in for SmartRefreshLayout v1's RefreshLayout (com.scwang.smartrefresh, not served): the
 * layout as the refresh listener receives it.
 */
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    /** Ends the refresh: the header goes away. */
    fun finishRefresh(): RefreshLayout
}
