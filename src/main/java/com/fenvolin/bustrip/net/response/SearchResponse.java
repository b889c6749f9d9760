/*
 * Search result that keeps matched lines and matched stations as two separate lists, either of
 * which may be null.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    public List<SearchedLine> getSearchedLineList() {
        return searchedLineList;
    }

    public List<SearchedStation> getSearchedStationList() {
        return searchedStationList;
    }

    /**
     * Gson fills these from the JSON keys named in the annotations. Renaming a Java field keeps
     * parsing intact, but changing an annotation value breaks it.
     */
    @SerializedName("lineDetailList")
    private List<SearchedLine> searchedLineList;
    @SerializedName("stopDetailList")
    private List<SearchedStation> searchedStationList;

    public void setSearchedLineList(List<SearchedLine> searchedLineList) {
        this.searchedLineList = searchedLineList;
    }

    public void setSearchedStationList(List<SearchedStation> searchedStationList) {
        this.searchedStationList = searchedStationList;
    }
}
