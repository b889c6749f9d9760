/*
 * Hosts any View inside a dialog. setContentView stores the view. When the base dialog calls
 * notifyViewBind, the view is placed in the binding's frame container before the base handling
 * runs. The nested Builder keeps the view until createDialog passes it to a new dialog.
 */
package com.fenvolin.common.dialog

import android.view.View
import android.view.ViewGroup
import com.fenvolin.common.databinding.DialogCommonCustomBinding

class CustomViewDialog : BaseDialog<DialogCommonCustomBinding>() {

    private var contentView: View? = null

    fun setContentView(view: View?) {
        contentView = view
    }

    override fun notifyViewBind(root: View?) {
        contentView?.apply {
            // detach from a previous parent before adding to the dialog container
            if (parent != null) {
                val viewGroup = parent as ViewGroup
                viewGroup.removeView(contentView)
            }
            // Throws if mBinding is still null at this point.
            mBinding!!.frContainer.addView(this)
        }
        super.notifyViewBind(root)
    }

    class Builder : BaseDialog.Builder<CustomViewDialog, Builder>() {

        private var contentView: View? = null

        override fun initDefaults() {
        }

        fun setContentView(dialogView: View?): Builder {
            contentView = dialogView
            return this
        }

        override fun createDialog(): CustomViewDialog {
            return CustomViewDialog().apply {
                setContentView(this@Builder.contentView)
            }
        }
    }

}
