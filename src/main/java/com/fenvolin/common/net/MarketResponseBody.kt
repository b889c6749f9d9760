/*
 * Generic reply envelope pairing a payload with a status code, message, trace info and success
 * flag.
 */
package com.fenvolin.common.net

data class MarketResponseBody<T>(
    val code: String,

    val msg: String?,

    val data: T,

    val success: Boolean,

    val traceId: String?,

    val appInfo: String?,
) {
    fun isSuccess(): Boolean = success
}
