/*
 * Response whose datas object becomes a map from string key to LineDetailResponse.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LineDetailListResponse {
    @SerializedName("datas")
    private Map<String, LineDetailResponse> line;

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, LineDetailResponse> getLine() {
        return line;
    }

    public void setLine(Map<String, LineDetailResponse> line) {
        this.line = line;
    }
}
