/*
 * Holds a line's detail response together with its list of plan times. Equality, hash and text are
 * built from both fields, so two holders with equal contents compare equal.
 */
package com.fenvolin.bustrip.model

import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.PlanTime

class LineDetailAndPlanTimeInfo(
    var lineDetail: LineDetailResponse? = null,
    var planTimes: List<PlanTime>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LineDetailAndPlanTimeInfo) return false

        if (lineDetail != other.lineDetail) return false
        if (planTimes != other.planTimes) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null reference yields 0, so either field may be null here.
        var result = lineDetail.hashCode()
        result = 31 * result + planTimes.hashCode()
        return result
    }

    override fun toString(): String {
        return "LineDetailAndPlanTimeInfo(lineDetail=$lineDetail, planTime=$planTimes)"
    }
}
