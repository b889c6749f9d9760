package com.fenvolin.bustrip.contract;

import com.fenvolin.common.app.IBaseView;

import java.util.List;

public interface LineDetailView extends IBaseView {
    /**
     * Reports a keyword hit together with the line and station it matched.
     */
    void showKeywordMatch(String keyword,String lineName,String stationName);
    void showKeywords(List<String> keywords);
}
