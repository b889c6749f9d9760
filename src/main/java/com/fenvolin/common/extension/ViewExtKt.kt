/*
 * View extensions that set a click callback, replace margins, and build GradientDrawable
 * backgrounds. The backgrounds are either rounded rectangles or stroked ovals, and each comes in a
 * form taking an int colour and a form taking a string colour. Every background call makes a new
 * drawable that replaces the view's current background.
 */
package com.fenvolin.common.extension

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

/**
 * Wraps the lambda in a listener, which replaces any earlier click listener.
 */
fun View.click(action: (v: View) -> Unit) {
    setOnClickListener {
        action(it)
    }
}

//设置边距
fun View.margin(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int): View {

    // Needs the view to already hold MarginLayoutParams; any other type, or none at all, makes
    // this cast throw.
    val mLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
    mLayoutParams.leftMargin = leftMargin
    mLayoutParams.topMargin = topMargin
    mLayoutParams.rightMargin = rightMargin
    mLayoutParams.bottomMargin = bottomMargin
    // Reassigning layoutParams requests a new layout, so the new margins take effect.
    layoutParams = mLayoutParams
    // Returns the view so calls can be chained.
    return this
}

/**
 * Solid-colour background with rounded corners.
 */
fun View.radiusBg(backgroundColor: Int, radius: Int) {
    background = GradientDrawable().apply {
        setColor(backgroundColor)
        // The radius is given in dp and converted with dp2px; for example, 8 gives the pixel
        // radius for 8 dp.
        cornerRadius = radius.dp2px.toFloat()
    }
}

/**
 * Solid-colour background with rounded corners, colour given as a string.
 */
fun View.radiusBg(color: String, radius: Int) {
    background = GradientDrawable().apply {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", and throws
        // IllegalArgumentException for strings it cannot parse.
        setColor(Color.parseColor(color))
        cornerRadius = radius.dp2px.toFloat()
    }
}

/**
 * @describe 设置圆形盒子
 */
fun View.ringBg(bgColor: Int, strokeColor: Int, size: Int, strokeWidth: Int) {
    background = GradientDrawable().apply {
        // Unlike radiusBg, size and strokeWidth are used as given, in pixels.
        shape = GradientDrawable.OVAL
        setColor(bgColor)  //设置背景色
        setStroke(strokeWidth, strokeColor) //设置边框色
        // This sets only the intrinsic size; a background is still stretched to the view's own
        // bounds.
        setSize(size, size) //设置大小
    }
}

/**
 * @describe 设置圆形盒子
 */
fun View.ringBg(
    bgColor: String,
    strokeColor: String,
    size: Int,
    strokeWidth: Int
) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        // Both colour strings are parsed, so an invalid value in either one throws.
        setColor(Color.parseColor(bgColor))  //设置背景色
        setStroke(strokeWidth, Color.parseColor(strokeColor)) //设置边框色
        setSize(size, size) //设置大小
    }
}
