/*
 * Serializable pair of optional hospital and railway strings, held in LineDetailStation's ext
 * field; @Expose keeps them in when Gson is set to handle only exposed fields.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtInfo implements Serializable {
    @SerializedName("hospital")
    @Expose
    private String hospital;
    @SerializedName("railway")
    @Expose
    private String railway;

    public String getHospital() {
        return hospital;
    }

    public String getRailway() {
        return railway;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setRailway(String railway) {
        this.railway = railway;
    }
}
