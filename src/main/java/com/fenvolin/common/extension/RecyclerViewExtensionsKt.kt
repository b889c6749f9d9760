/*
 * Smoothly scrolls a RecyclerView whose layout manager is a LinearLayoutManager so the item at
 * position ends up centered. The fit distance is the gap between the box center and the item's
 * center.
 */
package com.fenvolin.common.extension

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.scrollToCenter(position: Int) {
    val layoutManager = this.layoutManager as LinearLayoutManager
    val smoothScroller = object: LinearSmoothScroller(this.context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // A box of 0..1000 and an item at 1200..1400 give 500 - 1300 = -800.
            return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }

        override fun calculateTimeForScrolling(dx: Int): Int {
            "dx:  $dx".logDebug("AAAA")
            // Distances of 10000 px or more take 1200 ms; shorter ones take 300 ms.
            return if (dx >= 10000) 1200 else 300
        }


        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }
    smoothScroller.targetPosition = position
    layoutManager.startSmoothScroll(smoothScroller)
}
