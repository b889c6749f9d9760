package com.fenvolin.bustrip.activity

import com.fenvolin.bustrip.net.response.LineDetailBus

// Sorts buses by descending bus order; a null entry compares as equal.
internal object BusOrderComparator : Comparator<LineDetailBus?> {
    override fun compare(o1: LineDetailBus?, o2: LineDetailBus?): Int =
        if (o1 == null || o2 == null) {
            0
        } else {
            // With orders 2 and 5, this gives 5 - 2 = 3, so the bus with order 5 comes first.
            o2.busOrder.toInt() - o1.busOrder.toInt()
        }
}
