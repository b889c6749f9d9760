// Stand-in for AMap search SDK's com.amap.api.services.core.PoiItemV2: one place of a V2 POI search.
package com.amap.api.services.core;

public class PoiItemV2 {
    private final String title, snippet;
    private final LatLonPoint latLonPoint;

    /**
     * The poiId argument is ignored, so there is no getPoiId here, unlike the SDK's PoiItemV2.
     */
    PoiItemV2(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
}
