package com.fenvolin.common.databinding.callback

import android.content.Context

/**
 * Default onAttach does nothing, so implementers override it only when needed.
 */
interface BindingCallback {
    fun onAttach(context: Context) {

    }
}
