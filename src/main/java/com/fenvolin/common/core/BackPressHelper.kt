/*
 * Routes a back press through a FragmentManager: each fragment, newest first, may consume it
 * through BackPressedHandler, and otherwise the manager's back stack is popped. The activity and
 * child-fragment entry points only choose which manager to use, so both follow the same rules. A
 * false result tells the caller the press is still unhandled.
 */
package com.fenvolin.common.core

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object BackPressHelper {


    /**
     * 处理fragment内嵌的fragment的返回键事件.
     * 1.内嵌fragment优先拦截
     * 2.否则自动调用fragment里的FragmentManager出栈
     */
    fun handleChildFragmentBack(fragment: Fragment): Boolean {
        val fm: FragmentManager = fragment.childFragmentManager
        return handleFragmentManagerBack(fm)
    }

    /**
     * 处理activity的返回键事件.
     * 与handleChildFragmentBack()逻辑相同.
     */
    fun handleActivityBack(activity: FragmentActivity): Boolean {
        val fm: FragmentManager = activity.supportFragmentManager
        return handleFragmentManagerBack(fm)
    }

    /**
     * 处理fragment/activity的返回键事件.
     * 1.栈顶fragment优先拦截
     * 2.否则自动调用FragmentManager出栈
     */
    @SuppressLint("RestrictedApi")
    fun handleFragmentManagerBack(fm: FragmentManager): Boolean {
        val fragments: List<Fragment> = fm.fragments
        // An empty fragment list returns false at once, so the back stack is not popped here even
        // if it has entries.
        if (fragments.isEmpty()) {
            return false
        }
        // Newest first: with fragments [A, B], B is asked before A, and A is skipped if B returns
        // true.
        for (i in fragments.indices.reversed()) {  //逆序判断Fragment
            if (dispatchBackToFragment(fragments[i])) {
                return true
            }
        }
        // Popping counts as handling the press, so true is returned.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStackImmediate()
            return true
        }
        return false
    }

    /**
     * 处理fragment回退事件:
     * 1.优先内嵌Fragment
     * 2.自身Fragment
     */
    fun dispatchBackToFragment(fragment: Fragment?): Boolean {
        // Hidden fragments, fragments whose userVisibleHint is false, and fragments that do not
        // implement BackPressedHandler return false without being asked.
        return if (fragment != null && fragment.isVisible
            && fragment.userVisibleHint
            && fragment is BackPressedHandler
        ) {
            (fragment as BackPressedHandler).onBackPressed()

        } else false
    }

}
