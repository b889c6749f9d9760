/*
 * Request body adding an authCode and a channelType, both strings, to CommonRequestBody.
 * AliAuthThirdSignRequest also keeps channelType as a string, while BindPhoneRequest uses an
 * Integer.
 */
package com.fenvolin.me.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class ThirdAuthRequest extends CommonRequestBody {
        private String authCode;
        private String channelType;

        public String getAuthCode() {
                return authCode;
        }

        public String getChannelType() {
                return channelType;
        }

        public void setAuthCode(String authCode) {
                this.authCode = authCode;
        }

        public void setChannelType(String channelType) {
                this.channelType = channelType;
        }
}
