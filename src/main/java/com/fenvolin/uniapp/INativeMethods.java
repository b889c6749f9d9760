package com.fenvolin.uniapp;

/**
 * Provider of native methods for uni-app, found through ServiceLoader; its @UniMethod methods take
 * (MutableMap<String, Any?> params, (String, String?) -> Unit callback).
 */
public interface INativeMethods {
}
