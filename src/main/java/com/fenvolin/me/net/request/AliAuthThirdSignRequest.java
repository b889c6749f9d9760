/*
 * Request body that adds two strings, an auth type and a channel type, to the fields inherited
 * from CommonRequestBody; it only stores and returns them, with no checks.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class AliAuthThirdSignRequest extends CommonRequestBody {
    private String authType;
    private String channelType;

    public String getAuthType() {
        return authType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
