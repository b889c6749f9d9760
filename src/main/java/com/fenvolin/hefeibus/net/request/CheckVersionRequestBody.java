/*
 * Carries the client type and version number sent with a version check; both are boxed and stay
 * null until set, and the shared request fields come from CommonRequestBody.
 */
package com.fenvolin.hefeibus.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class CheckVersionRequestBody extends CommonRequestBody {
    private Integer clientType;
    private Integer version;

    public Integer getClientType() {
        return clientType;
    }

    public Integer getVersion() {
        return version;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
