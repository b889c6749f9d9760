/*
 * A single no-argument callback, onFinish, with no result or error passed.
 */
package com.fenvolin.common.service

interface UploadCallback {
    fun onFinish()
}
