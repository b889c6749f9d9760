/*
 * Turns a departure time string into styled text. It wraps the time in a fixed prefix and suffix
 * and colours the whole text. It then enlarges the time to 18dp and gives it a second colour.
 */
package com.fenvolin.bustrip.spans

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

fun String.planTimeText(): SpannableString {
    val content = "预计${this}发车"
    val spannableString = SpannableString(content)
    // Base colour for the whole text, from index 0 to the full length.
    spannableString.setSpan(
        ForegroundColorSpan(Color.parseColor("#00B076")),
        0,
        content.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    //橘色
    spannableString.setSpan(
        AbsoluteSizeSpan(18, true),
        2,
        this.length+2,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    // The prefix is two characters, so 2 to length+2 covers exactly the time; for "08:30" that is
    // 2 to 7 of a 9-character text. This colour is set after the base one and covers only the
    // time.
    spannableString.setSpan(
        ForegroundColorSpan(Color.parseColor("#FE6D12")),
        2,
        this.length+2,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )

    return spannableString
}
