/*
 * Registry and dispatcher for native API handlers. The constructor collects handlers through
 * ServiceLoader, and init gives each one the activity and marks the registry ready. execute offers
 * a call to each handler in list order until one accepts it, otherwise it answers with a
 * not-implemented result on the main thread. The static builders make result maps with errorCode
 * and errorMsg. Handlers can be injected later by instance or class name, but only after init;
 * release releases and removes them all.
 */
package com.fenvolin.common.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Native API基础类，用于无侵入动态添加Javascript方法
 *
 */

public class NativeApi {
    private Activity mContext;
    private Handler mHandler;
    /**
     * Gates execute, injection and callBackResult; false again after release.
     */
    private boolean hasInit;

    /**
     * These codes go under "errorCode": 0 success, 1 fail, 2 cancel, 99 not implemented.
     */
    public static final int RESULT_ERROR_CODE_SUCCESS = 0;
    public static final int RESULT_ERROR_CODE_FAIL = 1;
    public static final int RESULT_ERROR_CODE_NOT_IMPLEMENTATION = 99;
    public static final int RESULT_ERROR_CODE_CANCEL = 2;

    // 动态注册的apiHandler
    private List<INativeApiHandler> mNativeApiHandlers = new ArrayList<>();

    public NativeApi() {
        // Finds implementations listed as services for INativeApiHandler; they are not initialized
        // until init.
        ServiceLoader<INativeApiHandler> serviceLoader = ServiceLoader.load(INativeApiHandler.class);
        for (INativeApiHandler serviceApi : serviceLoader) {
            mNativeApiHandlers.add(serviceApi);
        }
    }

    /**
     * 处理原生方法
     */
    public void execute(String url, String apiName, Map<String, Object> params, INativeApiResponse response) {
        if (!hasInit) {
            throw new IllegalStateException("api未初始化，请先调用init()方法初始化");
        }
        boolean recognize = false;
        // The first handler that returns true wins, so if two handlers support "x", the one
        // earlier in the list handles it.
        for (INativeApiHandler apiHandler : mNativeApiHandlers) {
            recognize = apiHandler.handle(apiName, params, response);
            if (recognize) {
                break;
            }
        }
        if (!recognize) {
            // Reply of errorCode 99, delivered through the main thread.
            callBackResult(response, buildNotImplementationResponse());
        }
    }

    private INativeApiHandler createApiHandler(String handClazz) {
        INativeApiHandler nativeApiHandler = null;
        try {
            // Needs a fully qualified class name with an accessible no-arg constructor; load or
            // instantiation failures print and return null, so injectHandler(String) does nothing.
            Class<?> baseApiClazz = Class.forName(handClazz);
            Object object = baseApiClazz.newInstance();
            nativeApiHandler = (INativeApiHandler) object;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return nativeApiHandler;
    }

    public boolean isHandlerInjected(INativeApiHandler apiHandler) {
        if (!hasInit) {
            throw new IllegalStateException("api未初始化，请先调用init()方法初始化");
        }
        // List membership uses equals, which is identity unless the handler overrides it.
        return mNativeApiHandlers.contains(apiHandler);
    }

    /**
     * 动态注入apiHandler类
     */
    public void injectHandler(String handClazz) {
        INativeApiHandler nativeApiHandler = createApiHandler(handClazz);
        if (nativeApiHandler != null) {
            injectHandler(nativeApiHandler);
        }
    }

    public List<INativeApiHandler> getNativeApiHandlers() {
        return mNativeApiHandlers;
    }

    /**
     * 注入Native api方法
     */
    public void injectHandler(INativeApiHandler nativeApiHandler) {
        if (!hasInit) {
            throw new IllegalStateException("api未初始化，请先调用init()方法初始化");
        }
        // A handler already in the list is skipped, so its init is not run twice.
        if (isHandlerInjected(nativeApiHandler)) return;
        nativeApiHandler.init(mContext);
        mNativeApiHandlers.add(nativeApiHandler);
    }

    /**
     * 成功返回参数
     */
    public static Map<String, Object> buildSuccessResponse(Object data) {
        Map<String, Object> result = new HashMap<>();
        // A null data leaves out the "data" key: buildSuccessResponse(null) gives only errorCode 0
        // and errorMsg.
        if (data != null) {
            result.put("data", data);
        }
        result.put("errorCode", RESULT_ERROR_CODE_SUCCESS);
        result.put("errorMsg", "调用成功");
        return result;
    }

    /**
     * 失败返回参数
     */
    public static Map<String, Object> buildFailResponse(String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", RESULT_ERROR_CODE_FAIL);
        String errorMsg = "调用失败";
        // A null or empty msg keeps the default failure text.
        if (!TextUtils.isEmpty(msg)) {
            errorMsg = msg;
        }
        result.put("errorMsg", errorMsg);
        return result;
    }

    /**
     * 取消返回参数
     */
    public static Map<String, Object> buildCancelResponse() {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", RESULT_ERROR_CODE_CANCEL);
        result.put("errorMsg", "取消");
        return result;
    }

    /**
     * 未实现返回参数
     */
    public static Map<String, Object> buildNotImplementationResponse() {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", RESULT_ERROR_CODE_NOT_IMPLEMENTATION);
        result.put("errorMsg", "api方法未实现");
        return result;
    }

    public void callBackResult(INativeApiResponse response, Map<String, Object> responseData) {
        if (!hasInit) {
            return;
        }
        // response must not be null; the callback runs on the main thread.
        mHandler.post(() -> response.callBack(responseData));
    }

    public void init(Activity mContext) {
        // A second init is ignored, so handlers stay bound to the first activity.
        if (hasInit) {
            LogUtils.e("api已经初始化，请不要重复调用");
            return;
        }
        this.mContext = mContext;
        mHandler = new Handler(Looper.getMainLooper());
        for (INativeApiHandler nativeApiHandler : mNativeApiHandlers) {
            nativeApiHandler.init(mContext);
        }
        hasInit = true;
    }

    public void release() {
        if (mNativeApiHandlers != null) {
            for (INativeApiHandler nativeApiHandler : mNativeApiHandlers) {
                nativeApiHandler.release();
            }
            // The list is emptied and ServiceLoader runs only in the constructor, so after release
            // a new init has no handlers.
            mNativeApiHandlers.clear();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        hasInit = false;
    }
}
