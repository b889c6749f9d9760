// Stand-in for JPush's JPushMessageReceiver: turns JPush's broadcasts into the callbacks a subclass overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (String.valueOf(intent.getAction())) {
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                // The message carries nothing from the intent in this stub; JPush fills it with
                // the pushed content and its extras.
                onMessage(context, new CustomMessage());
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, new NotificationMessage());
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, new NotificationMessage());
                break;
            case "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION":
                onMultiActionClicked(context, intent);
                break;
            default:
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
