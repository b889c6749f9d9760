/*
 * Scans each INativeMethods implementation found by ServiceLoader and builds a map from name to
 * NativeMethodModel, keeping only methods annotated with UniMethod. The scan runs once, when
 * getInstance first creates the instance, and getmCommands returns that same map.
 */
package com.fenvolin.uniapp;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 提供uniapp 调用本地原生方法的注册与管理
 */
class UniNativeMethods {
    private static volatile UniNativeMethods instance;
    private Map<String, NativeMethodModel> mCommands;

    private UniNativeMethods() {
        mCommands = new HashMap<>();
        ServiceLoader<INativeMethods> serviceLoader = ServiceLoader.load(INativeMethods.class);
        for (INativeMethods service : serviceLoader) {
            Method[] methods = service.getClass().getDeclaredMethods();
            for (Method method : methods) {
                // Called before the annotation check, so that annotated private methods can later
                // be invoked by reflection.
                method.setAccessible(true);
                UniMethod methodAnnotation = method.getAnnotation(UniMethod.class);
                if (methodAnnotation != null) {
                    String methodName = methodAnnotation.methodName();
                    // An empty methodName in the annotation falls back to the Java method name.
                    if (TextUtils.isEmpty(methodName)) {
                        methodName = method.getName();
                    }
                    NativeMethodModel model = new NativeMethodModel(methodName, method, service);
                    // On a duplicate name the first method registered stays and later ones are
                    // dropped. The winner therefore depends on ServiceLoader order and on
                    // getDeclaredMethods order, and Java defines neither.
                    if (!mCommands.containsKey(methodName)) {
                        mCommands.put(methodName, model);
                    }
                }
            }
        }
    }

    public static UniNativeMethods getInstance() {
        if (instance == null) {
            synchronized (UniNativeMethods.class) {
                if (instance == null) {
                    instance = new UniNativeMethods();
                }
            }
        }
        return instance;
    }

    public Map<String, NativeMethodModel> getmCommands() {
        return mCommands;
    }


}
