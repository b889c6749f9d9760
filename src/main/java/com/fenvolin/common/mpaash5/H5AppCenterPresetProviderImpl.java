package com.fenvolin.common.mpaash5;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

public class H5AppCenterPresetProviderImpl implements H5AppCenterPresetProvider {
}
