/*
 * Callback for an activity result with its request code and intent.
 */
package com.fenvolin.common.core;

import android.content.Intent;

public interface OnActivityResultListener {
    void onResult(int requestCode, Intent data);
}
