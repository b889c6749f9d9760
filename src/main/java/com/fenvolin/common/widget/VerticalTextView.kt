/*
 * Draws its text one character per line, top to bottom, each centred across the padded width; it
 * measures as wide as the widest character and one font line tall per character.
 */
package com.fenvolin.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.fenvolin.common.extension.sp2px
import kotlin.math.ceil

class VerticalTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = sp2px(14).toFloat() }
    private var text = ""

    fun setText(text: String?) {
        this.text = text ?: ""
        // Size depends on the text, so it asks for a new measure as well as a redraw.
        requestLayout()
        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        // Colour leaves the size unchanged, so a redraw suffices.
        invalidate()
    }

    fun setTextSize(px: Int) {
        textPaint.textSize = px.toFloat()
        requestLayout()
        invalidate()
    }

    private fun lineHeight() = textPaint.fontMetrics.let { it.descent - it.ascent }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = ceil(text.maxOfOrNull { textPaint.measureText(it.toString()) } ?: 0f).toInt() + paddingLeft + paddingRight
        // Three characters at a 20.4 px line height give ceil(61.2) = 62 px plus padding; empty
        // text measures to its padding alone.
        val h = ceil(lineHeight() * text.length).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // ascent is negative, so subtracting it puts the first line's top at paddingTop.
        var y = paddingTop - textPaint.fontMetrics.ascent
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        textPaint.textAlign = Paint.Align.CENTER
        for (c in text) {
            canvas.drawText(c.toString(), x, y, textPaint)
            y += lineHeight()
        }
    }
}
