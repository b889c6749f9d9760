/*
 * Answers the container's configuration lookups by key. Three keys, matched ignoring case, get
 * fixed values: a flag, a numeric string and a JSON settings object. Any other key, null included,
 * returns null.
 */
package com.fenvolin.common.mpaash5;

import com.mpaas.nebula.adapter.api.H5ExtConfigProvider;

/**
 * H5扩展配置实现
 */
public class H5ExtConfigProviderImpl implements H5ExtConfigProvider {

    @Override
    public String getConfig(String configKey) {
        if ("h5_shouldverifyapp".equalsIgnoreCase(configKey)) {
            return "YES";
        } else if ("TSBS".equalsIgnoreCase(configKey)) {
            return "0";
        } else if ("h5_ucApolloConfig".equalsIgnoreCase(configKey)) {
            return "{\"useApollo\":\"YES\", \"downloadUrl\":\"http://downloads.example/inner_upload_file_1553078911446.zip\",\"webAudioDisableDefaultDecoder\":\"NO\"}";
        }
        return null;
    }
}
