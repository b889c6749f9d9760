/*
 * Base for native API handlers that expose annotated methods by name. Init scans the subclass for
 * methods marked ApiMethod and builds a name-to-method table. handle looks a name up and invokes
 * the method reflectively with the params map and the response. Async methods run on a one-thread
 * executor and the rest on the main thread. init must come before handle, and release tears
 * everything down so init can run again.
 */
package com.fenvolin.common.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseNativeApiHandler implements com.fenvolin.common.bridge.INativeApiHandler {
    /**
     * Initialized during construction before subclass fields are assigned, so getApiHandlerName
     * must not depend on subclass state.
     */
    private String tag = getApiHandlerName();
    private Map<String, NativeApiMethod> mMethodPools;
    protected Activity mContext;
    private Handler mHandler;
    /**
     * 初始化标记
     */
    protected boolean mHasInited;
    private ExecutorService mThreadPool;

    protected abstract String getApiHandlerName();

    private Map<String, NativeApiMethod> initMethodPools() {
        Map<String, NativeApiMethod> methodPools = new HashMap<>();
        // getDeclaredMethods sees only the concrete class's own methods, not inherited ones. Each
        // annotated method must accept (Map, INativeApiResponse), because handle invokes it with
        // exactly those two arguments.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            ApiMethod annotation = method.getAnnotation(ApiMethod.class);
            if (annotation != null) {
                String apiName = annotation.apiName();
                boolean apiAsync = annotation.apiAsync();
                // An empty apiName falls back to the Java method name; if two methods share a
                // name, the later put replaces the earlier one.
                if (TextUtils.isEmpty(apiName)) {
                    apiName = method.getName();
                }
                methodPools.put(apiName, new NativeApiMethod(apiName, method, apiAsync));
            }
        }
        return methodPools;
    }

    public void callBackResult(INativeApiResponse response, Map<String, Object> responseData) {
        // Ignored before init and after release, so late results are dropped.
        if (!mHasInited) return;
        mHandler.post(()->{
            if (response != null) {
                response.callBack(responseData);
            }
        });
    }

    @Override
    public Map<String, NativeApiMethod> getSupportMethods() {
        return mMethodPools;
    }

    @Override
    public final boolean handle(String apiName, Map<String, Object> params, INativeApiResponse response) {
        // Before init the table is null, so every name is rejected and false is returned.
        if (this.isMethodSupport(apiName)) {
            NativeApiMethod apiMethod = mMethodPools.get(apiName);
            Runnable runnable = ()->{
                try {
                    // InvocationTargetException wraps whatever the API method threw; after
                    // logging, the response is not called.
                    apiMethod.getMethod().invoke(this, params, response);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    LogUtils.e(tag, "api执行异常" + e.getMessage());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    LogUtils.e(tag, "api执行异常" + e.getMessage());
                }
            };
            boolean isAsync = apiMethod.isAsync();
            if (isAsync) {
                // With a single worker thread, async calls on this handler run one at a time in
                // submission order.
                mThreadPool.execute(runnable);
            } else {
                mHandler.post(runnable);
            }
            // True means the name was recognized, not that the call succeeded.
            return true;
        }
        return false;
    }

    @Override
    public void init(Activity context) {
        if (mHasInited) {
            LogUtils.e("apiHandler已经初始化，不要重复初始化");
            return;
        }
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        // release nulls the table, so a later init rebuilds it.
        if (mMethodPools == null) {
            mMethodPools = initMethodPools();
        }
        mThreadPool = Executors.newFixedThreadPool(1);
        mHasInited = true;
    }

    public boolean isMethodSupport(String nativeApiMethod) {
        if (TextUtils.isEmpty(nativeApiMethod)) {
            return false;
        }
        if (mMethodPools == null || mMethodPools.isEmpty()) {
            return false;
        }
        return mMethodPools.containsKey(nativeApiMethod);
    }

    @Override
    public void release() {
        if (mMethodPools != null) {
            mMethodPools.clear();
            mMethodPools = null;
        }
        if (mHandler != null) {
            // Drops queued main-thread calls so they cannot run after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if(mThreadPool != null) {
            // shutdownNow interrupts a running async call and discards queued ones.
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
        mHasInited = false;
    }
}
