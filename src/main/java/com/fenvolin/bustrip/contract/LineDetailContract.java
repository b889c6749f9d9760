/*
 * Requests a line's detail for one direction given as an int, and the line's planned times.
 */
package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.ViewTag;

public interface LineDetailContract extends ViewTag {
    void loadLineDetail(String lineId, int directionType);
    void loadPlanTimes(String lineId);
}
