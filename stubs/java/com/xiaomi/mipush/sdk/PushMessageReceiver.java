// Stand-in for Xiaomi MiPush's PushMessageReceiver: turns MiPush's broadcasts into the callbacks a subclass overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    // Extras read: "content" and "notified" (boolean) for a message; "command", "command_arguments"
    // (string list) and "result_code" (long) for a command result.
    @Override
    public void onReceive(Context context, Intent intent) {
        // Callbacks run here on the main thread inside onReceive; MiPush runs them on a background
        // thread.
        if (intent.hasExtra("command")) {
            MiPushCommandMessage m = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("command_arguments"), intent.getLongExtra("result_code", ErrorCode.SUCCESS));
            if (MiPushClient.COMMAND_REGISTER.equals(m.getCommand())) onReceiveRegisterResult(context, m);
            onCommandResult(context, m);
            return;
        }
        MiPushMessage m = new MiPushMessage(intent.getStringExtra("content"));
        if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) onNotificationMessageArrived(context, m);
        else if (intent.getBooleanExtra("notified", false)) onNotificationMessageClicked(context, m);
        else onReceivePassThroughMessage(context, m);
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
