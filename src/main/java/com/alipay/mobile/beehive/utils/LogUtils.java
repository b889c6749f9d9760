/*
 * Routes logging through the platform trace logger, prefixing each tag with the fixed
 * BeeVideoPlayer name. Public methods wrap the caller's tag once and the private trace methods
 * wrap it again, so tag Foo is logged under [BeeVideoPlayer,[BeeVideoPlayer,Foo]].
 */
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 统一日志管理器
 *
 */
public class LogUtils {
	
	private static final String DEFAULT_TAG = "BeeVideoPlayer";

	public static void logVerbose(String methodTag, String msg) {
    	traceVerbose(buildTag(DEFAULT_TAG, methodTag), msg);
    }

    public static void logDebug(String methodTag, String msg) {
        traceDebug(buildTag(DEFAULT_TAG, methodTag), msg);
    }

    public static void logInfo(String methodTag, String msg) {
        traceInfo(buildTag(DEFAULT_TAG, methodTag), msg);
    }

    public static void logError(String methodTag, String msg) {
        traceError(buildTag(DEFAULT_TAG, methodTag), msg);
    }

    public static void logWarn(String methodTag, String msg) {
        traceWarn(buildTag(DEFAULT_TAG, methodTag), msg);
    }

    private static void traceVerbose(String tag, String msg) {
    	LoggerFactory.getTraceLogger().verbose(buildTag(DEFAULT_TAG, tag), msg);
    }

    private static void traceDebug(String tag, String msg) {
    	LoggerFactory.getTraceLogger().debug(buildTag(DEFAULT_TAG, tag), msg);
    }

    private static void traceInfo(String tag, String msg) {
    	LoggerFactory.getTraceLogger().info(buildTag(DEFAULT_TAG, tag), msg);
    }

    private static void traceError(String tag, String msg) {
    	LoggerFactory.getTraceLogger().error(buildTag(DEFAULT_TAG, tag), msg);
    }

    private static void traceWarn(String tag, String msg) {
    	LoggerFactory.getTraceLogger().warn(buildTag(DEFAULT_TAG, tag), msg);
    }

    /**
     * Joins the parts as [first,second]; a null part appears as the text null.
     */
    private static String buildTag(String packageName, String methodTag) {
        StringBuilder B = new StringBuilder();
        B.append("[");
        B.append(packageName);
        B.append(",");
        B.append(methodTag);
        B.append("]");
        return B.toString();
    }

	/**
	 * Logs only the throwable with no message text; the three-argument overload adds a message.
	 */
	public static void logError(String methodTag, Throwable tr) {
        traceError(buildTag(DEFAULT_TAG, methodTag), tr);
	}
	
	private static void traceError(String tag, String msg, Throwable tr) {
		LoggerFactory.getTraceLogger().error(buildTag(DEFAULT_TAG, tag), msg, tr);
	}

	private static void traceError(String tag, Throwable tr) {
		LoggerFactory.getTraceLogger().error(buildTag(DEFAULT_TAG, tag), tr);
	}

	/**
	 * The tag is wrapped here and again in traceError, like the other public methods.
	 */
	public static void logError(String tag, String msg, Throwable tr) {
		traceError(buildTag(DEFAULT_TAG, tag), msg, tr);
	}

}
