// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation: a position and, when asked
// for, its address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String province = "", city = "", cityCode = "", adCode = "", district = "", address = "", poiName = "";

    AMapLocation(String provider) { super(provider); }

    /**
     * Always success here; AMap gives a nonzero code and a reason when locating fails.
     */
    public int getErrorCode() { return 0; }
    public String getErrorInfo() { return "success"; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getDistrict() { return district; }
    public String getAddress() { return address; }
    public String getPoiName() { return poiName; }
    public String getAoiName() { return ""; }
}
