/*
 * Binds or unbinds the user's token on the server through CommonService. Both use the Xiaoma
 * scheduler setup, so each call runs on the IO scheduler and fails at subscription when offline.
 * Neither method returns anything, so callers cannot learn the outcome: the upload only logs
 * success or failure, and the clear ignores both.
 */
package com.fenvolin.common.utils;

import android.util.Log;

import com.fenvolin.common.net.CommonService;
import com.fenvolin.common.net.RxNetObservable;

public class UserTokenSync {
    public static void uploadUserToken() {
        RxTransformers.applyXiaomaSchedulers(CommonService.getInstance().bindUserToken()).subscribe(new RxNetObservable<Boolean>(null) {
            @Override
            public void handleData(Boolean data) {
                Log.v("jdoe", "上传成功");
            }


            @Override
            public void handleErr(String errCode, String msg) {
                Log.v("jdoe", "上传失败");
            }
        });
    }

    public static void clearUserToken() {
        // Success and error are both swallowed here.
        RxTransformers.applyXiaomaSchedulers(CommonService.getInstance().unbindUserToken()).subscribe(new RxNetObservable<Boolean>(null) {
            @Override
            public void handleData(Boolean data) {
            }


            @Override
            public void handleErr(String errCode, String msg) {
            }
        });
    }
}
