// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress.
package com.amap.api.services.geocoder;

/**
 * Unlike the SDK, holds only two fields.
 */
public class RegeocodeAddress {
    private final String formatAddress, building;

    RegeocodeAddress(String formatAddress, String building) {
        this.formatAddress = formatAddress;
        this.building = building;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getBuilding() { return building; }
}
