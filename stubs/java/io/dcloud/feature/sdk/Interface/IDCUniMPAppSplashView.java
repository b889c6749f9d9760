// Stand-in for the DCloud uni-app SDK's IDCUniMPAppSplashView (the splash a host shows while a mini program starts).
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid);

    void onCloseSplash(ViewGroup rootView);
}
