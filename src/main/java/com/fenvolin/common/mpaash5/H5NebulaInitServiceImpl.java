/*
 * When the service is created, it registers the preset-app provider with the container and then
 * registers the mini-app bridge plugin. Destroying the service does nothing.
 */
package com.fenvolin.common.mpaash5;

import android.os.Bundle;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5NebulaInitServiceImpl extends H5NebulaInitService {

    @Override
    protected void onCreate(Bundle extras) {

        //注册预置应用提供者，H5AppCenterPresetProviderImpl为提供者实现
        H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), new H5AppCenterPresetProviderImpl());
        H5MiniAppPlugin.injectItself();

    }

    @Override
    protected void onDestroy(Bundle extras) {

    }
}
