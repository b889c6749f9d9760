/*
 * Request body on top of CommonRequestBody that adds a city code, a single id and a list of ids.
 */
package com.fenvolin.bustrip.net.request;

import com.google.gson.annotations.SerializedName;
import com.fenvolin.common.model.CommonRequestBody;

import java.util.List;

public class AMapLineIdRequest extends CommonRequestBody {
    @SerializedName("cityCode")
    String cityCode;

    @SerializedName("amapId")
    String amapId;

    /**
     * The list goes out under the key amapIds, not under the field name, so change the annotation,
     * not the field, to change the wire key.
     */
    @SerializedName("amapIds")
    List<String> amapIdList;

    public String getAmapId() {
        return amapId;
    }

    public List<String> getAmapIdList() {
        return amapIdList;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setAmapId(String amapId) {
        this.amapId = amapId;
    }

    public void setAmapIdList(List<String> amapIdList) {
        this.amapIdList = amapIdList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
