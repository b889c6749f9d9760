// Stand-in for mPaaS Nebula's MPNebula: keeps the H5 plugins registered, with the events each handles.
package com.mpaas.nebula.adapter.api;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPNebula {
    // Plugin class name -> events it handles.
    public static final Map<String, List<String>> PLUGINS = new LinkedHashMap<>();

    public static void registerH5Plugin(String className, String bundleName, String scope, String... events) {
        // Only records the events; mPaaS also registers the plugin with its H5 container.
        PLUGINS.put(className, Arrays.asList(events));
    }
}
