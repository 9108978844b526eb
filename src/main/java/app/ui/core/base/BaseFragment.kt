/*
 * Inflates the subclass's layout and, once the view exists, runs the subclass hooks in a fixed
 * order, so initData and initListener can rely on views bound in the no-argument onViewCreated.
 */
package app.ui.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.ui.base.BaseActivity

/**
 * A page of its own layout: once the view is made, [onViewCreated] binds it, then [initData] runs,
 * then [initListener]. showLoading/hideLoading show the host screen's progress dialog.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initData()

    open fun onViewCreated() {}

    open fun initListener() {}

    /**
     * The host must be an attached BaseActivity; otherwise the cast throws.
     */
    fun showLoading(messageId: Int) = (activity as BaseActivity).showProgress(messageId)

    /**
     * A detached fragment has no activity, and then this does nothing.
     */
    fun hideLoading() = (activity as BaseActivity?)?.dismissProgress()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
        initData()
        initListener()
    }
}
