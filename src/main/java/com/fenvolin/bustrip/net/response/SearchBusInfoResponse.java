/*
 * Serializable wrapper around one list of searched bus entries. The field is package-private, so
 * same-package code can reach it without the accessors.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;
import java.util.List;

public class SearchBusInfoResponse implements Serializable {
    public List<SearchBusInfo> getLineBusDtoList() {
        return lineBusDtoList;
    }

    public void setLineBusDtoList(List<SearchBusInfo> lineBusDtoList) {
        this.lineBusDtoList = lineBusDtoList;
    }

    List<SearchBusInfo> lineBusDtoList;

}
