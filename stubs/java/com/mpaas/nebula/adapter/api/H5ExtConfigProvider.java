// Stand-in for mPaaS Nebula's H5ExtConfigProvider (answers the H5 container's config keys).
package com.mpaas.nebula.adapter.api;

public interface H5ExtConfigProvider {
    String getConfig(String configKey);
}
