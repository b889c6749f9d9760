@file:JvmName("a")

package com.chad.library.adapter.base.g

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 通过layoutId 获取 view
 */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View =
  LayoutInflater.from(context).inflate(layoutResId, this, false)
