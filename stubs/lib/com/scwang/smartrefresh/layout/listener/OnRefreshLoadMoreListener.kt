/*
 * Stand-in for SmartRefreshLayout v1's OnRefreshLoadMoreListener (com.scwang.smartrefresh, not
 * served).
 */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)

    fun onLoadMore(refreshLayout: RefreshLayout)
}
