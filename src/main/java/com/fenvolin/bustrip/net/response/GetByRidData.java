/*
 * Serializable payload for one rid: a line name, a city code, an enable switch and a list of
 * CustomBusItem points.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;
import java.util.List;

public class GetByRidData implements Serializable {
    /**
     * Package-private like the other fields; a primitive, so false until set.
     */
    boolean enable;
    List<CustomBusItem> points;
    String lineName;
    String rid;
    String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public String getLineName() {
        return lineName;
    }

    public List<CustomBusItem> getPoints() {
        return points;
    }

    public String getRid() {
        return rid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getPoints.
     */
    public void setPoints(List<CustomBusItem> data) {
        this.points = data;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
