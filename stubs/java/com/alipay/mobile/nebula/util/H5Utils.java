// Stand-in for mPaaS Nebula's H5Utils: keeps the providers set by name.
package com.alipay.mobile.nebula.util;

import java.util.HashMap;
import java.util.Map;

public class H5Utils {
    public static final Map<String, Object> PROVIDERS = new HashMap<>();

    public static void setProvider(String name, Object provider) {
        PROVIDERS.put(name, provider);
    }
}
