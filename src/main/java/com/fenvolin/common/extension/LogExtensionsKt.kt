package com.fenvolin.common.extension

import android.util.Log
import com.fenvolin.common.app.AppConfig

fun String.logDebug(tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Debug, tag, this)
fun String.logError(tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Error, tag, this)

private fun printLog(level: LogLevel, tag: String, msg: String) {
    // No output at all outside debug builds, whatever the level.
    if (!AppConfig.isDebug) {
        return
    }
    when (level) {
        LogLevel.Verbose -> Log.v(tag, msg)
        LogLevel.Debug -> Log.d(tag, msg)
        LogLevel.Info -> Log.i(tag, msg)
        LogLevel.Warn -> Log.w(tag, msg)
        LogLevel.Error -> Log.e(tag, msg)
        else -> Unit
    }
}
