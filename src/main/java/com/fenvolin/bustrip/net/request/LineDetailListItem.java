/*
 * Line code and stop number pair, one element of the list in LineDetailListRequest; it is not
 * itself a request body.
 */
package com.fenvolin.bustrip.net.request;

public class LineDetailListItem {
    private String lineCode;
    private String stopNo;

    public String getLineCode() {
        return lineCode;
    }

    public String getStopNo() {
        return stopNo;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public void setStopNo(String stopNo) {
        this.stopNo = stopNo;
    }
}
