/*
 * Handles Xiaomi push SDK callbacks. Pass-through, arrival and click callbacks log the message
 * content, and a click also launches the app when a launcher intent exists. Both command-result
 * callbacks take the token from the first command argument and act only on a successful register
 * command. Only onCommandResult stores that token in shared preferences, while
 * onReceiveRegisterResult just logs it.
 */
package com.fenvolin.hefeibus.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolin.common.utils.SpUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private static final String TAG = XiaoMiPushReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 接收服务器的透传消息
        Log.d(TAG, "xm onReceivePassThroughMessage message = " + message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 接收服务器的通知消息，用户点击
        Log.d(TAG, "xm onNotificationMessageClicked message = " + message.getContent());
        // Null-checked because getLaunchIntentForPackage returns null when no launcher activity is
        // found; in that case the click is only logged.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.fenvolin.hefeibus");
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 接收服务器的通知消息，消息到达app客户端
        Log.d(TAG, "xm onNotificationMessageArrived message = " + message.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage pushCommandMessage) {
        // 注册结果回调
        String command = pushCommandMessage.getCommand();
        List<String> arguments = pushCommandMessage.getCommandArguments();
        String token = null;
        // The token is the first argument when there is one; with a null or empty list it stays
        // null, and that null is what gets logged.
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        // Only a register command reporting ErrorCode.SUCCESS logs a token; other commands and
        // failed results are ignored.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (pushCommandMessage.getResultCode() == ErrorCode.SUCCESS) {
                Log.d(TAG, "xm pushToken = " + token);
            }
        }
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage pushCommandMessage) {
        String command = pushCommandMessage.getCommand();
        List<String> arguments = pushCommandMessage.getCommandArguments();
        String token = null;
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        // Same token extraction and success check as onReceiveRegisterResult, so both callbacks
        // agree on what counts as a valid token.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (pushCommandMessage.getResultCode() == ErrorCode.SUCCESS) {
                Log.d(TAG, "xm pushToken = " + token);
                // This path persists the token under the Xiaomi key; a successful register with no
                // arguments would store null.
                SpUtils.putString2(context, "sp_key_third_mi_push_token", token);
            }
        }
    }
}
