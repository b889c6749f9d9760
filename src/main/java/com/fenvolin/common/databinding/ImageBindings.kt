/*
 * Lets layouts bind an integer drawable resource to an ImageView's android:src through data
 * binding.
 */
@file:JvmName("ImageBindings")

package com.fenvolin.common.databinding

import android.widget.ImageView
import androidx.databinding.BindingAdapter

@BindingAdapter("android:src")
fun bindImageResource(view: ImageView, resId: Int) {
    view.setImageResource(resId)
}
