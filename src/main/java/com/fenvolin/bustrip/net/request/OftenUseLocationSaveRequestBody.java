/*
 * Request body for one common address: type, name, coordinates and city, all set through setters
 * with no getters. Coordinates are strings, as in OftenUseLocationItem, and an unset locationType
 * stays 0. OftenUseLocationUpdateRequestBody extends it with an id.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class OftenUseLocationSaveRequestBody extends CommonRequestBody {
    private int locationType;
    private String locationName;
    private String latitudeInfo;
    private String longitudeInfo;
    private String cityCode;
    private String cityName;

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLatitudeInfo(String latitudeInfo) {
        this.latitudeInfo = latitudeInfo;
    }

    public void setLongitudeInfo(String longitudeInfo) {
        this.longitudeInfo = longitudeInfo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
