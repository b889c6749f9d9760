/*
 * Handler that delivers messages only while its owner's lifecycle is between create and destroy,
 * and forwards each message to the owner's handleMessage. The constructor starts observing the
 * owner. On destroy, delivery stops, the observer is removed and every queued callback and message
 * is dropped.
 */
package com.fenvolin.common.core;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class SafelyHandler extends Handler implements DefaultLifecycleObserver {
    private MessageHandlerOwner lifecycleOwner;
    private boolean lifecycleActive;

    public SafelyHandler(MessageHandlerOwner owner) {
        lifecycleOwner = owner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // This check also blocks posted Runnables, because dispatchMessage runs those as well as
        // messages.
        if (!lifecycleActive) return;
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!lifecycleActive) return;
        //do message work
        lifecycleOwner.handleMessage(msg);
    }


    @Override
    public void onCreate(LifecycleOwner owner) {
        lifecycleActive = true;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        lifecycleActive = false;
        lifecycleOwner.getLifecycle().removeObserver(this);
        removeCallbacksAndMessages(null);
    }
}
