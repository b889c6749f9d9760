/*
 * Decides whether the terms-of-service dialog should be shown. It returns true only when the
 * PrivacyUtil.NEW_PRIVACY flag is on and PrivacyUtil.isUserAgreed reports that the user has not
 * yet agreed.
 */
package com.mpaas.privacypermission;

import android.content.Context;
import android.support.annotation.Keep;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

@Keep
public class CommonbizPrivacyUtil {
    private static final String TAG = "BizPrivacyUtil";

    public static boolean shouldShowTermsOfServiceDialog(Context context) {
        if (!PrivacyUtil.NEW_PRIVACY) {
            return false;
        }

        if (PrivacyUtil.isUserAgreed(context)) {
            TraceLogger.d(TAG, "has agreed tos");
            return false;
        }

        return true;
    }
}
