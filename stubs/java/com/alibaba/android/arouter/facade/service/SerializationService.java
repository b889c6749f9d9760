// Stand-in for ARouter (arouter-api)'s SerializationService: the injectors ask for it; none is registered.
package com.alibaba.android.arouter.facade.service;

public interface SerializationService {
}
