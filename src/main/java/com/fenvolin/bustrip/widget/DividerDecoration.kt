/*
 * Draws a filled vertical bar of the given color beside each attached RecyclerView child except
 * the last. The bars are drawn from onDraw, so they are painted beneath the item views.
 */
package com.fenvolin.bustrip.widget

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.common.utils.DensityUtils

class DividerDecoration(private val width: Int, private val color: Int) :
    RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()

    init {
        paint.color = color
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawDividers(canvas, parent)
    }

    private fun drawDividers(canvas: Canvas, view: RecyclerView) {
        // childCount - 1 skips the last attached child. With zero or one child the range is empty
        // and nothing is drawn.
        for (i in 0 until view.childCount - 1) {
            val child = view.getChildAt(i)
            val params =
                child.layoutParams as RecyclerView.LayoutParams

            // Insets the bar 20dp from the child's top and bottom. For example, a child spanning
            // 0–200px, with 20dp equal to 60px, gets a bar from 60 to 140.
            val top = child.top + DensityUtils.dp2px(view.context, 20f)
            val bottom = child.bottom - DensityUtils.dp2px(view.context, 20f)
            // The bar starts at the outer edge of the child's right margin and is width pixels
            // wide.
            val left = child.right + params.rightMargin
            val right = left + width
            canvas.drawRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                paint
            )
        }
    }
}
