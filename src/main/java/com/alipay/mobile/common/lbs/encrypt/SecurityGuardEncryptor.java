/*
 * Encrypts and decrypts strings through UtilWX's Put and Get, passing a fresh DataContext each
 * time. Before each call it runs init, which on the first successful pass registers a listener
 * that logs the security library's load result. It then logs one call-stack trace and starts a
 * background thread named initSg to fetch the SecurityGuardManager instance. The encrypt or
 * decrypt call goes ahead right away and does not wait for that thread.
 */
package com.alipay.mobile.common.lbs.encrypt;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;

class SecurityGuardEncryptor {
    /**
     * Set to false after the init thread starts, so later calls skip setup. It is reset to true if
     * registering the listener throws.
     */
    private static volatile boolean isFirst = true;

    private static final String TAG = "LBSEncrypt";

    /**
     * Cleared on first use, so the call-stack trace is logged at most once per process, even if
     * init is retried.
     */
    private static volatile boolean printStack = true;

    public static String decrypt(ContextWrapper mcContext, String dst) {
		return new UtilWX(mcContext).Get(dst, getDataContext(mcContext));
    }

    public static String encrypt(ContextWrapper mcContext, String src) {
        return new UtilWX(mcContext).Put(src, getDataContext(mcContext));
    }

	/**
	 * Calls init before building the context, so every encrypt or decrypt first makes sure setup
	 * has been attempted.
	 */
	private static DataContext getDataContext(ContextWrapper mcContext) {
		init(mcContext);
		DataContext localDataContext = new DataContext();
		localDataContext.extData = null;
		return localDataContext;
	}

    public static void init(final Context mcContext) {
        if (isFirst) {
            try {
                // 初始化安全库
                SecurityGuardManager.getInitializer().registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
                    @Override
                    public final void onSuccess() {
                        LoggerFactory.getTraceLogger().debug(TAG, "so load Success!!!");
                    }

                    @Override
                    public final void onError() {
                        LoggerFactory.getTraceLogger().debug(TAG, "so load faild!!!");
                    }
                });
                if (printStack) {
                    printStack = false;
                    try {
                        // The Throwable is thrown only to capture the current call stack, so the
                        // log shows who first triggered initialization.
                        throw new Throwable("take it easy, just check init securityGuard call stack");
                    } catch (Throwable th) {
                        LoggerFactory.getTraceLogger().error(TAG, th);
                    }
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the caller's thread, so a slow instance setup does not
                            // block the encrypt or decrypt call. A failure here is only logged and
                            // does not reset isFirst.
                            SecurityGuardManager.getInstance(mcContext);
                        } catch (SecException e) {
                            LoggerFactory.getTraceLogger().warn(TAG, e);
                        }
                    }
                };
                Thread thread = new Thread(runnable);
                thread.setName("initSg");
                thread.start();
                isFirst = false;
            } catch (SecException e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
                isFirst = true;
            }
        }
    }
}
