@file:JvmName("DeviceUtilsKt")

package com.fenvolin.common.utils

import android.os.Build

/**
 * Before Android M the status bar icons are always white, so a dialog over a light page needs the
 * translucent (dimmed) status bar to keep them readable.
 */
fun needTranslucentStatus(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
