/*
 * Request body with a line id and a filterPass flag that is false unless set.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class PlanTimeRequest extends CommonRequestBody {
    private String lineId;
    private boolean filterPass;

    /**
     * Named for a line code, yet it reads and writes lineId.
     */
    public String getLineCode() {
        return lineId;
    }

    public boolean isFilterPass() {
        return filterPass;
    }

    public void setFilterPass(boolean filterPass) {
        this.filterPass = filterPass;
    }

    public void setLineCode(String lineCode) {
        this.lineId = lineCode;
    }
}
