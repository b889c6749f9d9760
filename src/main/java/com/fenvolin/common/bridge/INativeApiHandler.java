package com.fenvolin.common.bridge;

import android.app.Activity;

import java.util.Map;

/**
 * 原生API处理类
 *
 */

public interface INativeApiHandler {
    /**
     *  获取支持的api方法列表
     */
    Map<String, NativeApiMethod> getSupportMethods();
    /**
     * 处理单个api方法
     */
    boolean handle(String methodName, Map<String, Object> params, INativeApiResponse response);

    /**
     * 初始化
     */
    void init(Activity context);

    /**
     * 释放资源
     */
    void release();
}
