/*
 * Dismisses the held dialog on any click, no matter which view was clicked.
 */
package com.fenvolin.bustrip.activity

import android.view.View
import com.fenvolin.common.dialog.CustomViewDialog

internal class DismissClickListener(private val dialog: CustomViewDialog) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}
