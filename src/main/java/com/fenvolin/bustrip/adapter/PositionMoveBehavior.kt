/*
 * Keeps a LinearLayout child a fixed distance above any LinearLayout sibling in a
 * CoordinatorLayout: each time that sibling moves, the child's y is set 104 dp above the sibling's
 * y.
 */
package com.fenvolin.bustrip.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fenvolin.common.extension.dp2px

class PositionMoveBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<LinearLayout>(context, attrs) {

    private val verticalOffset = dp2px(104)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: LinearLayout, dependency: View): Boolean {
        return dependency is LinearLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: LinearLayout, dependency: View): Boolean {
        // 设置需要移动的位置 这里需要是固定好的高度
        child.y = (dependency.y - verticalOffset)
        // Returning true tells CoordinatorLayout the child moved. For example, where 104 dp is 208
        // px, a sibling at y 800 px puts the child at 592 px.
        return true
    }
}
