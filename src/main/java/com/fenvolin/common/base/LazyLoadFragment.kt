package com.fenvolin.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/**
 * Builds its view from getLayoutRes, then initDataBinding, initViews and initData run in that
 * order; onVisible(isFirst) runs each time the fragment comes into view, lazyLoad the first time.
 */
abstract class LazyLoadFragment : Fragment() {
    private var firstVisible = true
    private var mStatusBarHeight = 0

    abstract fun getLayoutRes(): Int

    open fun initDataBinding() {
    }

    abstract fun initViews(view: View, savedInstanceState: Bundle?)

    open fun initData() {
    }

    open fun lazyLoad() {
    }

    open fun onVisible(isFirst: Boolean) {
        if (isFirst) lazyLoad()
    }

    fun getStatusBarHeight(): Int {
        if (mStatusBarHeight == 0) mStatusBarHeight = ImmersionBar.getStatusBarHeight(this)
        return mStatusBarHeight
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDataBinding()
        initViews(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) dispatchVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) dispatchVisible()
    }

    private fun dispatchVisible() {
        onVisible(firstVisible)
        firstVisible = false
    }
}
