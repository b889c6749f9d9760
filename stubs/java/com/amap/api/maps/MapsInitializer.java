// Stand-in for AMap 3D map SDK's com.amap.api.maps.MapsInitializer: the privacy calls are accepted
// and not enforced.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}
}
