// Stand-in for mPaaS Nebula's H5EventFilter: the events a plugin asks for.
package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;

public class H5EventFilter {
    private final List<String> events = new ArrayList<>();

    public void setEventsList(List<String> list) {
        events.clear();
        events.addAll(list);
    }
}
