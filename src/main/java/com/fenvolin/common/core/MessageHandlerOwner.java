/*
 * A lifecycle owner that also receives handler messages.
 */
package com.fenvolin.common.core;

import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

public interface MessageHandlerOwner extends LifecycleOwner {

    void handleMessage(Message msg);
}
