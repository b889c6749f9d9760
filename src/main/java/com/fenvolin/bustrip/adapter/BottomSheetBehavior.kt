/*
 * Material bottom sheet behavior with fit-to-contents turned off. It relays state and slide events
 * to one replaceable callback, adding how much of the sheet shows above the parent's bottom edge.
 */
package com.fenvolin.bustrip.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class BottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    com.google.android.material.bottomsheet.BottomSheetBehavior<V>(context, attrs) {

    /**
     * Like Material's callback, except that onSlide also receives the visible sheet height in
     * pixels.
     */
    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)
        /**
         * sheetValue is the parent's height minus the sheet's top. For example, a parent 2000 tall
         * with the sheet top at 1400 gives 600.
         */
        abstract fun onSlide(bottomSheet: View, slideOffset: Float, sheetValue: Float)
    }

    /**
     * While null, the events are dropped.
     */
    var bottomSheetCallback: BottomSheetCallback? = null

    init {
        // With fit-to-contents off, Material adds a half-expanded state between collapsed and
        // expanded.
        isFitToContents = false
        addBottomSheetCallback(object : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                bottomSheetCallback?.onStateChanged(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Assumes the sheet's parent is a View, which holds inside a CoordinatorLayout.
                bottomSheetCallback?.onSlide(bottomSheet, slideOffset, ((bottomSheet.parent as View).height - bottomSheet.top).toFloat())
            }
        })
    }

    /**
     * Sets the state through the base class's state property.
     */
    fun setStateInternal(state: Int) {
        this.state = state
    }

    companion object {
        /**
         * The view must sit in a CoordinatorLayout with this behavior set on it. Otherwise the
         * cast fails at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): BottomSheetBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<V>
    }
}
