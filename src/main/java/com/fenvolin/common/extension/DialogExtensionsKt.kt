package com.fenvolin.common.extension

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenvolin.common.dialog.CustomViewDialog

// A block that ends in a View makes it the dialog's content.
fun buildCustomViewDialog(activity: AppCompatActivity, block: CustomViewDialog.() -> Any?) =
        CustomViewDialog().apply {
            // Only configures the dialog; the caller still has to show it.
            (block() as? View)?.let { setContentView(it) }
        }
