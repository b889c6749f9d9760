/*
 * Request body that adds one destinationId string to what CommonRequestBody already carries.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class StationDetailRequest extends CommonRequestBody {
    private String destinationId;

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }
}
