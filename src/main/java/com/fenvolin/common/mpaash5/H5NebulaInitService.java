/*
 * Abstract external-service type that H5NebulaInitServiceImpl extends to run container setup.
 */
package com.fenvolin.common.mpaash5;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class H5NebulaInitService extends ExternalService {

}
