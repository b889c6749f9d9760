// Stand-in for mPaaS Nebula's H5AppCenterPresetProvider (provider of preset H5 apps).
package com.alipay.mobile.nebula.provider;

public interface H5AppCenterPresetProvider {
}
