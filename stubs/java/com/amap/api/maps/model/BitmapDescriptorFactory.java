// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptorFactory.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
    /**
     * The resource id is ignored and never checked; the SDK's factory loads that resource's image.
     */
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(); }

    public static BitmapDescriptor fromView(View view) { return new BitmapDescriptor(); }
}
