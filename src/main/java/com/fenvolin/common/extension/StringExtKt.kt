/*
 * String helpers that strip bracketed text, score similarity against another string, and colour a
 * character range.
 */
package com.fenvolin.common.extension

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import com.fenvolin.common.utils.StringSimilarity

// Removes half- or full-width parentheses together with the text between them
fun String.removeParenthesesContent() = replace(Regex("[\\(（][^\\)）]*[\\)）]"), "")

/**
 * Delegates to StringSimilarity.jaccardSimilarity, passing this string first.
 */
fun String.similarityValue(str: String): Double = StringSimilarity.jaccardSimilarity(this, str)

/**
 * Colours the characters from start up to end. INCLUSIVE_INCLUSIVE also colours text inserted at
 * either edge of the span.
 */
fun String.spannableString(@ColorInt color: Int, start: Int, end: Int) = SpannableString(this).apply {
    this.setSpan(
        ForegroundColorSpan(color),
        start,
        end,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
}
