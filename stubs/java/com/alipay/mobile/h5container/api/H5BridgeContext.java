// Stand-in for mPaaS Nebula's H5BridgeContext (takes a plugin's answer back to the page).
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    void sendBridgeResult(JSONObject result);
}
