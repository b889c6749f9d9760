package com.fenvolin.common.databinding.callback

import android.content.Context

/**
 * Default onViewBound does nothing, so implementers override it only when needed.
 */
interface BindingCallback {
    fun onViewBound(context: Context) {

    }
}
