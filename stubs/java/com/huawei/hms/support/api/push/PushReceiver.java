// Stand-in for Huawei HMS 2.x push's PushReceiver: turns HMS push broadcasts into the callbacks a subclass overrides.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    // Extras read: "device_token" (string) on REGISTRATION, "msg_data" (bytes) on RECEIVE.
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) onToken(context, intent.getStringExtra("device_token"), extras);
        else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
    }

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle extras);

    public abstract void onToken(Context context, String token, Bundle extras);
}
