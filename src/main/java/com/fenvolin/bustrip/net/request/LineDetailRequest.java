/*
 * Request body naming one line by its line code; LineDetailListRequest is the form for several
 * lines at once.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class LineDetailRequest extends CommonRequestBody {
    private String lineCode;

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }
}
