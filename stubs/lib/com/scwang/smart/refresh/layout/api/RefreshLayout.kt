/*
 * Stand-in for SmartRefreshLayout v2's RefreshLayout (see SmartRefreshLayout.kt).
 */
package com.scwang.smart.refresh.layout.api

interface RefreshLayout {
    fun finishRefresh(): RefreshLayout

    fun finishLoadMore(): RefreshLayout
}
