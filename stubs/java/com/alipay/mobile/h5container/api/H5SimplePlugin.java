// Stand-in for mPaaS Nebula's H5SimplePlugin: the base of an H5 bridge plugin (by default it handles no event).
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
    }

    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    public void onRelease() {
    }
}
