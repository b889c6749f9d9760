/*
 * Turns a dialog into a (View) -> Unit callback that dismisses it, whatever view is passed.
 */
package com.fenvolin.bustrip.activity

import android.view.View
import com.fenvolin.common.dialog.CustomViewDialog

internal class CheckDownStationDismissAction(private val dialog: CustomViewDialog) : (View) -> Unit {
    override fun invoke(view: View) = dialog.dismiss()
}
