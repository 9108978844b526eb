/*
 * Stand-in for SmartRefreshLayout v2 (com.scwang.smart.refresh.layout; the served library lacks
 * members the app calls, some under obfuscated names kept as the app writes them): a vertical
 * layout with an optional ClassicsHeader above its content and ClassicsFooter below it. Pulling
 * the content down past the header's trigger distance, or autoRefresh(), refreshes; pulling it up
 * past the footer's, or autoLoadMore(), loads more. A pull starts only at the top or the end of the
 * scrolling view inside the content; elsewhere the drag scrolls it. Each runs its listener once and
 * waits for finishRefresh() / finishLoadMore().
 */
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ScrollingView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SmartRefreshLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), RefreshLayout {
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var refreshing = false
    private var loading = false
    private var enableRefresh = true
    private var enableLoadMore = true
    private var headerHeight = 60f
    private var footerHeight = 60f
    private var headerMaxDragRate = 2.5f
    private var footerMaxDragRate = 2.5f
    private var headerTriggerRate = 1f
    private var footerTriggerRate = 1f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f

    init {
        orientation = VERTICAL
    }

    private val header get() = children().firstOrNull { it is ClassicsHeader } as ClassicsHeader?

    private val footer get() = children().firstOrNull { it is ClassicsFooter } as ClassicsFooter?

    private val content get() = children().firstOrNull { it !is ClassicsHeader && it !is ClassicsFooter }

    /** The view that scrolls: the first shown scrolling view in the content (a list in a wrapper), else the content. */
    private val scrollable get() = content?.let { scrolling(it) ?: it }

    private fun scrolling(view: View): View? = when {
        view.visibility != VISIBLE -> null
        view is ScrollingView -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { scrolling(view.getChildAt(it)) }
        else -> null
    }

    private fun children() = (0 until childCount).map { getChildAt(it) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        header?.visibility = GONE
        footer?.visibility = GONE
    }

    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout = apply { refreshListener = listener }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout = apply { loadMoreListener = listener }

    /** The user pulls the content down: false while a refresh or a load is running or when disabled. */
    fun autoRefresh(): Boolean {
        if (refreshing || loading || !enableRefresh) return false
        refreshing = true
        header?.visibility = VISIBLE
        refreshListener?.onRefresh(this)
        return true
    }

    /** The user pulls the end of the content up: false while a refresh or a load is running or when disabled. */
    fun autoLoadMore(): Boolean {
        if (refreshing || loading || !enableLoadMore) return false
        loading = true
        footer?.let { it.visibility = VISIBLE; it.loading() }
        loadMoreListener?.onLoadMore(this)
        return true
    }

    override fun finishRefresh(): RefreshLayout = apply {
        refreshing = false
        header?.let { it.visibility = GONE; it.refreshed() }
    }

    override fun finishLoadMore(): RefreshLayout = apply {
        loading = false
        footer?.visibility = GONE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        val dy = ev.y - downY
        // A drag takes the gesture over only at the top (down) or the end (up) of the content.
        return ev.actionMasked == MotionEvent.ACTION_MOVE && !refreshing && !loading &&
            ((dy > touchSlop && enableRefresh && scrollable?.canScrollVertically(-1) != true) ||
                (-dy > touchSlop && enableLoadMore && scrollable?.canScrollVertically(1) != true))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        val density = resources.displayMetrics.density
        val drag = if (dy > 0) minOf(dy, headerHeight * headerMaxDragRate * density) else maxOf(dy, -footerHeight * footerMaxDragRate * density)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                content?.translationY = drag
                if (drag < 0) footer?.let { it.visibility = VISIBLE; it.pulling(-drag >= footerHeight * footerTriggerRate * density) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                content?.translationY = 0f
                footer?.visibility = GONE
                if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    if (drag >= headerHeight * headerTriggerRate * density) autoRefresh()
                    else if (-drag >= footerHeight * footerTriggerRate * density) autoLoadMore()
                }
            }
        }
        return true
    }

    private fun setHeight(view: View?, dp: Float) {
        view?.layoutParams?.let { it.height = (dp * resources.displayMetrics.density).toInt(); view.layoutParams = it }
    }

    /** setHeaderHeight (dp). */
    fun 미재재재있재미다있다(dp: Float) = apply { headerHeight = dp; setHeight(header, dp) }

    /** setFooterHeight (dp). */
    fun 미미다있재있(dp: Float) = apply { footerHeight = dp; setHeight(footer, dp) }

    /** setHeaderMaxDragRate: how far, in header heights, the content follows a pull down. */
    fun 있다재재있다미있재다(rate: Float) = apply { headerMaxDragRate = rate }

    /** setFooterMaxDragRate. */
    fun 재재다미(rate: Float) = apply { footerMaxDragRate = rate }

    /** setHeaderTriggerRate: the pull, in header heights, that refreshes on release. */
    fun 있미있있다있미다미있(rate: Float) = apply { headerTriggerRate = rate }

    /** setFooterTriggerRate. */
    fun 다미있있재(rate: Float) = apply { footerTriggerRate = rate }

    /** finishRefresh. */
    fun 재미재미재() = finishRefresh()

    /** finishLoadMore. */
    fun 미다다재있다() = finishLoadMore()

    /** setEnableRefresh. */
    fun 있미다있다재있미다(enabled: Boolean) = apply { enableRefresh = enabled }

    /** setEnableLoadMore. */
    fun 미다있다있미재(enabled: Boolean) = apply { enableLoadMore = enabled }

    /** setOnRefreshListener. */
    fun 재재미재다(listener: OnRefreshListener) = setOnRefreshListener(listener)

    /** setOnLoadMoreListener. */
    fun 다있다미재(listener: OnLoadMoreListener) = setOnLoadMoreListener(listener)

    /** setEnableAutoLoadMore: this stand-in loads more only on a pull, as with false. */
    fun 다있있있재있재있재(enabled: Boolean) = this
}
