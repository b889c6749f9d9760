// Stand-in for AMap search SDK's com.amap.api.services.busline.BusLineQuery.
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType { BY_LINE_NAME }

    final String query, city;
    private String extensions = "base";

    /**
     * The stub drops the category; the SDK's query keeps it.
     */
    public BusLineQuery(String query, SearchType category, String city) {
        this.query = query;
        this.city = city;
    }

    public String getExtensions() { return extensions; }
    public void setExtensions(String extensions) { this.extensions = extensions; }
}
