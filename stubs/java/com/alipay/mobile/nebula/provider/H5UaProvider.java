// Stand-in for mPaaS Nebula's H5UaProvider (the user agent H5 pages get).
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String originUA);
}
