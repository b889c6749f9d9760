/*
 * Serializable record for one transfer, holding a subway line number, a stat id and an icon URL.
 * All three are plain strings that Gson fills from keys with the same names.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//换乘站实体类
public class TransferInfo implements Serializable {

    @SerializedName("iconUrl")
    @Expose
    private String iconUrl;
    @SerializedName("statId")
    @Expose
    private String statId;
    @SerializedName("subwayLineNo")
    @Expose
    private String subwayLineNo;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStatId() {
        return statId;
    }

    public String getSubwayLineNo() {
        return subwayLineNo;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setSubwayLineNo(String subwayLineNo) {
        this.subwayLineNo = subwayLineNo;
    }

}
