// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult: the code only
// receives it in OnGeocodeSearchListener and never starts a forward geocode.
package com.amap.api.services.geocoder;

/**
 * Has no members, unlike the SDK's GeocodeResult, which gives its query and address list.
 */
public class GeocodeResult {
    private GeocodeResult() {}
}
