// Stand-in for Meizu push's MzPushMessageReceiver: turns Meizu's broadcasts into the callbacks a subclass overrides.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    // Extras read: "push_id" on (un)registration, "result" (boolean) on unregistration; otherwise "method"
    // (notification_arrived, notification_clicked, push_status, sub_tags, sub_alias, else a message)
    // with "message" and "platform_extra".
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.equals("com.meizu.flyme.push.intent.REGISTER.FEEDBACK") || action.equals("com.meizu.c2dm.intent.REGISTRATION")) {
            String id = intent.getStringExtra("push_id");
            onRegister(context, id);
            onRegisterStatus(context, new RegisterStatus(id));
            return;
        }
        if (action.equals("com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK")) {
            onUnRegister(context, intent.getBooleanExtra("result", true));
            onUnRegisterStatus(context, new UnRegisterStatus());
            return;
        }
        String message = intent.getStringExtra("message");
        switch (String.valueOf(intent.getStringExtra("method"))) {
            case "notification_arrived":
                onNotificationArrived(context, new MzPushMessage(message));
                break;
            case "notification_clicked":
                onNotificationClicked(context, new MzPushMessage(message));
                break;
            case "push_status":
                // The status objects passed on this and the next two branches carry no fields in
                // this stub, unlike Meizu's, which report a result code and message.
                onPushStatus(context, new PushSwitchStatus());
                break;
            case "sub_tags":
                onSubTagsStatus(context, new SubTagsStatus());
                break;
            case "sub_alias":
                onSubAliasStatus(context, new SubAliasStatus());
                break;
            default:
                onMessage(context, message, intent.getStringExtra("platform_extra"));
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onMessage(Context context, String message, String platformExtra);

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);
}
