// Stand-in for the DCloud uni-app SDK's IDCUniMPPreInitCallback (told when init has finished).
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean isSuccess);
}
