/*
 * Search request body with a keyword, a bus number and a bus id; it has setters only, and any
 * field not set stays null.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class SearchRequest extends CommonRequestBody {
    private String keyword;
    private String busNo;
    private String busId;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }
}
