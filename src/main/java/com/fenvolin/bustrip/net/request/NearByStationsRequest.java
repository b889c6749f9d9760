/*
 * Request body for one page of stations near a longitude and latitude given as strings, with
 * favorite lines and two flags. It has setters only; if unset, page stays 0, the flags stay false
 * and the strings and list stay null.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

import java.util.List;

public class NearByStationsRequest extends CommonRequestBody {
    private String longitude;
    private String latitude;
    private int page;
    private List<CollectedLineInfo> favorites;
    private boolean busShowFlag;
    private boolean realDataFlag;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setFavorites(List<CollectedLineInfo> favorites) {
        this.favorites = favorites;
    }

    public void setBusShowFlag(boolean busShowFlag) {
        this.busShowFlag = busShowFlag;
    }

    public void setRealDataFlag(boolean realDataFlag) {
        this.realDataFlag = realDataFlag;
    }
}
