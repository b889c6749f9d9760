/*
 * Finds the first step whose index is not 5 and reports whether that index is 1, giving false when
 * no such step exists.
 */
package com.fenvolin.bustrip.utils

import com.fenvolin.bustrip.model.LinePlanInfo

//判断首个类型不为5的行程段是否为公交（类型1）
val LinePlanInfo.isStartWithBusPlan: Boolean
    get(){
        val firstBusIndex = steps?.indexOfFirst { it.index != 5 }
        if (firstBusIndex == -1) return false
        return steps?.get(firstBusIndex!!)?.index == 1
    }
