/*
 * Sorts StationLineInfo items so that collected lines come first, by comparing the second item's
 * isCollected flag against the first's.
 */
package com.fenvolin.bustrip.viewmodel

import com.fenvolin.bustrip.net.response.StationLineInfo

/**
 * Orders collected lines before uncollected ones.
 */
class CollectedStationComparator<T> : java.util.Comparator<T> {
    
   override fun compare(o1: T, o2: T) = 
       compareValues(
        (o2 as StationLineInfo).isCollected,
        (o1 as StationLineInfo).isCollected
    )
}
