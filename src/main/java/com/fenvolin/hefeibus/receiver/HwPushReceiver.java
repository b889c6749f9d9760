/*
 * Receives Huawei push SDK callbacks: pass-through payloads are decoded as UTF-8 and only logged,
 * while each delivered token is logged and stored in shared preferences under a Huawei-specific
 * key.
 */
package com.fenvolin.hefeibus.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.fenvolin.common.utils.SpUtils;

public class HwPushReceiver extends PushReceiver {
    private static final String TAG = HwPushReceiver.class.getSimpleName();

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding failure is caught and printed, so the method still returns false.
            String content = new String(msg, "UTF-8");
            Log.d(TAG, "收到HW PUSH透传消息, 消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.d(TAG, "hw pushToken = " + token);
        SpUtils.putString2(context, "sp_key_third_huawei_push_token", token);
    }
}
