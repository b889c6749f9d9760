/*
 * Formats f to integer decimals, so (1.256f, 2) gives 1.26; a null f counts as 0.
 */
package com.fenvolin.common.extension

fun formatFloat(f: Float?, integer: Int?) = String.format(if (integer == null) "%f" else "%." + integer + "f", f ?: 0f)
