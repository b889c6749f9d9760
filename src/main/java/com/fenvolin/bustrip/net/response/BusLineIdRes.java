/*
 * Serializable response with one real line id and a map of several, both strings; the class and
 * every accessor are final.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;
import java.util.Map;

public final class BusLineIdRes implements Serializable {
    private String realLineId;
    /**
     * Stays null until set; getRealLineIds hands back the stored map itself, not a copy.
     */
    private Map<String, String> realLineIds;

    public final String getRealLineId() {
        return this.realLineId;
    }

    public final Map<String, String> getRealLineIds() {
        return this.realLineIds;
    }

    public final void setRealLineId(String realLineId) {
        this.realLineId = realLineId;
    }

    public final void setRealLineIds(Map<String, String> realLineIds) {
        this.realLineIds = realLineIds;
    }
}
