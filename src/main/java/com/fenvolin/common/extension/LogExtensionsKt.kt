/*
 * Debug-only logging. Every public form forwards to the private printLog with a level, a tag that
 * defaults to AppConfig.defaultLogTag, and the message. printLog writes to android.util.Log only
 * while AppConfig.debug is true.
 */
@file:JvmName("LogExtensionsKt")

package com.fenvolin.common.extension

import android.util.Log
import com.fenvolin.common.AppConfig

enum class LogLevel { Verbose, Debug, Info, Warn, Error }

fun String.logDebug(tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Debug, tag, this)
fun String.logError(tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Error, tag, this)
/**
 * JvmName avoids a JVM signature clash with the String-receiver versions above, which also compile
 * to (String, String).
 */
@JvmName("logDebugMsg") fun logDebug(msg: String, tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Debug, tag, msg)
@JvmName("logErrorMsg") fun logError(msg: String, tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Error, tag, msg)
fun logInfo(msg: String, tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Info, tag, msg)
fun logWarn(msg: String, tag: String = AppConfig.defaultLogTag) = printLog(LogLevel.Warn, tag, msg)
/**
 * Takes the message first and the tag second, and always logs at Debug level.
 */
fun printLog(msg: String, tag: String) = printLog(LogLevel.Debug, tag, msg)

private fun printLog(level: LogLevel, tag: String, msg: String) {
    if (!AppConfig.debug) {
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
