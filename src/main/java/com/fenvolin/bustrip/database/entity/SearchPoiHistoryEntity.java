/*
 * Record of one searched point: its name, address, coordinates, last query time and city. Most
 * fields are public and also have accessors. City name and code are private and reachable only
 * through theirs.
 */
package com.fenvolin.bustrip.database.entity;

public class SearchPoiHistoryEntity {
    /**
     * Has no accessor, so it is read and written directly.
     */
    public int id;
    public String addressName;
    public String address;
    /**
     * Latitude and longitude are plain doubles with no range check. They default to 0 until set.
     */
    public double lat;
    public double lng;
    /**
     * Time of the last query as a long. Nothing here fixes its unit.
     */
    public long lastQueryTimes;
    private String cityName;
    private String cityCode;

    public String getAddressName() { return addressName; }
    public void setAddressName(String addressName) { this.addressName = addressName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public long getLastQueryTimes() { return lastQueryTimes; }
    public void setLastQueryTimes(long lastQueryTimes) { this.lastQueryTimes = lastQueryTimes; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
}
