/*
 * A LocalBroadcastManager receiver for ACTION that calls its listener's onBusTokenExpired on every
 * matching broadcast and ignores the Intent's contents. PayModePresenterImpl sends ACTION after
 * revoking the authorisation. Callers pair register with unregister.
 */
package com.fenvolin.qrcode.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells its listener when the stored Alipay authorisation of the ride code stops being valid.
 */
public class BusTokenReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.fenvolin.qrcode.BUS_TOKEN_EXPIRED";
    private final Context context;
    private final BusTokenListener listener;

    public BusTokenReceiver(Context context, BusTokenListener listener) {
        // The application context is kept, so the receiver does not hold on to the creating
        // activity; the listener, however, is held as given.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBusTokenExpired();
    }

    public interface BusTokenListener {
        void onBusTokenExpired();
    }
}
