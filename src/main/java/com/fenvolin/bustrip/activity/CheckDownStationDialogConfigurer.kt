/*
 * Configures a CustomViewDialog for the check-down-station view: it sets the binding's root as the
 * content, calls setPosition(3), and makes the dialog's width and height both match its parent.
 */
package com.fenvolin.bustrip.activity

import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvolin.bustrip.databinding.DialogCheckDownStationBinding
import com.fenvolin.common.dialog.CustomViewDialog

internal class CheckDownStationDialogConfigurer(private val dialogBinding: DialogCheckDownStationBinding) : (CustomViewDialog) -> Unit {
    override fun invoke(dialog: CustomViewDialog) {
        dialog.setContentView(dialogBinding.root)
        dialog.setPosition(3)
        dialog.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT)
        dialog.setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT)
    }
}
