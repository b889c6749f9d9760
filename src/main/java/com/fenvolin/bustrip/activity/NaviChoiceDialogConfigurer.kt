/*
 * Configures a CustomViewDialog for the navi info view: it sets the binding's root as the content,
 * calls setPosition(3), matches the parent's width and wraps the height to the content.
 */
package com.fenvolin.bustrip.activity

import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvolin.common.databinding.DialogNaviInfoBinding
import com.fenvolin.common.dialog.CustomViewDialog

internal class NaviChoiceDialogConfigurer(private val dialogBinding: DialogNaviInfoBinding) : (CustomViewDialog) -> Unit {
    override fun invoke(dialog: CustomViewDialog) {
        dialog.setContentView(dialogBinding.root)
        dialog.setPosition(3)
        dialog.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT)
        dialog.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }
}
