/*
 * Typed reads from loosely typed maps, such as those from json2map. The numeric getters parse the
 * value's text, so a missing or null key gives the default. getInt and getLong also return the
 * default on unparsable text, while getDouble and getFloat let NumberFormatException through.
 */
package com.fenvolin.common.extension

import android.os.Parcelable
import java.io.Serializable

fun Map<String, *>.getDouble(key: String, default: Double) =
        try { get(key)?.toString()?.toDouble() ?: default }
        catch (e: ClassCastException) { default }

fun Map<String, *>.getFloat(key: String, default: Float) =
        try { get(key)?.toString()?.toFloat() ?: default }
        catch (e: ClassCastException) { default }

/**
 * A stored Double such as 3.0 becomes "3.0", which toInt cannot parse, so the default is returned.
 */
fun Map<String, *>.getInt(key: String, default: Int) =
        try { get(key)?.toString()?.toInt() ?: default }
        catch (e: ClassCastException) { default }
        catch (e: NumberFormatException) { default }

fun Map<String, *>.getLong(key: String, default: Long) =
        try { get(key)?.toString()?.toLong() ?: default }
        catch (e: ClassCastException) {  default }
        catch (e: NumberFormatException) { default }

/**
 * A value of another type gives null rather than an exception.
 */
fun Map<String, *>.getParcelable(key: String): Parcelable? =
        try { get(key) as Parcelable? }
        catch (e: ClassCastException) { null }

fun Map<String, *>.getSerializable(key: String): Serializable? = get(key) as? Serializable

/**
 * A non-String value, such as a Double, gives the default rather than its text.
 */
fun Map<String, *>.getString(key: String, default: String) =
        try { get(key) as String? ?: default }
        catch (e: ClassCastException) { default }
