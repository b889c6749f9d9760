package com.fenvolin.bustrip.net.response;

public class OftenUseLocationItem {
    private int id;
    private int locationType;
    private String locationName;
    /**
     * locationDetail and labelText have getters only.
     */
    private String locationDetail;
    private String labelText;
    private String latitudeInfo;
    private String longitudeInfo;
    private String cityCode;
    private String cityName;

    public OftenUseLocationItem() {
    }

    /**
     * Sets only the type; id stays 0 and every string stays null.
     */
    public OftenUseLocationItem(int locationType) {
        this.locationType = locationType;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getLocationType() { return locationType; }
    public void setLocationType(int locationType) { this.locationType = locationType; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getLocationDetail() { return locationDetail; }
    public String getLabelText() { return labelText; }
    public String getLatitudeInfo() { return latitudeInfo; }
    public void setLatitudeInfo(String latitudeInfo) { this.latitudeInfo = latitudeInfo; }
    public String getLongitudeInfo() { return longitudeInfo; }
    public void setLongitudeInfo(String longitudeInfo) { this.longitudeInfo = longitudeInfo; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
}
