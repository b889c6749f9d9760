package com.fenvolin.common.extension

import androidx.appcompat.app.AppCompatActivity
import com.fenvolin.common.dialog.CustomViewDialog

fun AppCompatActivity.buildCustomViewDialog(block: CustomViewDialog.() -> Unit) =
        CustomViewDialog().apply {
            // Only configures the dialog; the caller still has to show it.
            block()
        }
