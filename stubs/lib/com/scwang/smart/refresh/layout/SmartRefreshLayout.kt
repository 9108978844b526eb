/*
 * Stand-in for SmartRefreshLayout v2 (com.scwang.smart.refresh.layout; the served library lacks
 * members the app calls): a vertical layout holding an optional ClassicsHeader above its content.
 * A pull down is autoRefresh(), a pull up autoLoadMore(): each runs its listener once and waits
 * for finishRefresh() / finishLoadMore(). The header shows only while refreshing.
 */
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var refreshing = false
    private var loading = false

    init {
        orientation = VERTICAL
    }

    private val header get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is ClassicsHeader } as ClassicsHeader?

    override fun onFinishInflate() {
        super.onFinishInflate()
        header?.visibility = GONE
    }

    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout = apply { refreshListener = listener }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout = apply { loadMoreListener = listener }

    /** The user pulls the content down: false while a refresh or a load is running. */
    fun autoRefresh(): Boolean {
        if (refreshing || loading) return false
        refreshing = true
        header?.visibility = VISIBLE
        refreshListener?.onRefresh(this)
        return true
    }

    /** The user pulls the end of the content up: false while a refresh or a load is running. */
    fun autoLoadMore(): Boolean {
        if (refreshing || loading) return false
        loading = true
        loadMoreListener?.onLoadMore(this)
        return true
    }

    override fun finishRefresh(): RefreshLayout = apply {
        refreshing = false
        header?.let { it.visibility = GONE; it.refreshed() }
    }

    override fun finishLoadMore(): RefreshLayout = apply { loading = false }
}
