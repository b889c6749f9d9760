/*
 * One end of a trip: a type fixed at construction, plus a name and LatLng that stay null until
 * set. LineChangeClickListener swaps two of these between the start and end slots.
 */
package com.fenvolin.bustrip.otherbean;

import com.amap.api.maps.model.LatLng;

public class TranferStationEntity {
    private final int type;
    private String addressName;
    private LatLng latLng;

    public TranferStationEntity(int type) {
        this.type = type;
    }

    public int getType() { return type; }
    public String getAddressName() { return addressName; }
    public void setAddressName(String addressName) { this.addressName = addressName; }
    public LatLng getLatLng() { return latLng; }
    public void setLatLng(LatLng latLng) { this.latLng = latLng; }
}
