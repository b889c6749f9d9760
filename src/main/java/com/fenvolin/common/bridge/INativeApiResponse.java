package com.fenvolin.common.bridge;

import java.util.Map;

/**
 * api处理结果回调
 *
 */

public interface INativeApiResponse {
    /**
     *  回调
     */
    void callBack(Map<String, Object> data);
}
