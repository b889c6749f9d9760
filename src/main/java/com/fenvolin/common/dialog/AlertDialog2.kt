/*
 * Builds an alert dialog from an icon, title, content, an optional custom view and up to two text
 * buttons. All of these are held in fields set through chained setters before the view is bound.
 * When BaseDialog calls notifyViewBind, each field is mapped to its view: null or empty values
 * hide the matching view, and the button row's visibility comes from how many button texts are
 * non-empty. A button click first dismisses if dismissOnClick is set, then runs the stored lambda
 * and the Listener. The nested Builder collects a subset of these values and copies them onto a
 * fresh AlertDialog2 in createDialog.
 */
package com.fenvolin.common.dialog

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import coil.imageLoader
import coil.request.ImageRequest
import com.fenvolin.common.databinding.DialogCommonAlertBinding

class AlertDialog2 : BaseDialog<DialogCommonAlertBinding>() {
    private var iconUrl: String? = null
    private var iconDrawable: Drawable? = null
    private var title: String? = null
    private var content: String? = null
    private var dismissOnClick = true
    private var customView: View? = null
    /**
     * Default label for the positive button when the dialog is configured without the Builder, so
     * a directly created dialog still shows one button.
     */
    private var positiveText: String? = "确定"
    private var negativeText: String? = null
    private var listener: Listener? = null
    /**
     * Per-button lambdas run on click after the optional dismiss and before the Listener callback;
     * the click handlers read them through getNegativeAction and getPositiveAction.
     */
    private var negativeAction:((View)->Unit)? = null
    private var positiveAction:((View)->Unit)? = null

    /**
     * Counts button texts that are neither null nor empty, giving 0, 1 or 2; notifyViewBind uses
     * the count to decide which buttons stay visible.
     */
    private fun countButtons(): Int {
        var count = 0
        if (!TextUtils.isEmpty(negativeText)) {
            count++
        }
        if (!TextUtils.isEmpty(positiveText)) {
            count++
        }
        return count
    }

    /**
     * Turns null into an empty string so TextView.text is not handed null; a non-empty input is
     * returned unchanged.
     */
    private fun textOrEmpty(str: String?): String? {
        return if (TextUtils.isEmpty(str)) "" else str
    }

    fun isDismissOnClick(): Boolean {
        return dismissOnClick
    }

   fun getNegativeAction():((View)->Unit)?{
       return  negativeAction
   }
    fun getPositiveAction():((View)->Unit)?{
        return  positiveAction
    }


    fun setListener(listener: Listener?): AlertDialog2? {
        this.listener = listener
        return this
    }

    fun setDismissOnClick(dismissOnClick: Boolean): AlertDialog2? {
        this.dismissOnClick = dismissOnClick
        return this
    }



    fun setContent(content: String): AlertDialog2? {
        this.content = content
        return this
    }

    fun setCustomView(customView: View?): AlertDialog2? {
        this.customView = customView
        return this
    }

    fun setIconDrawable(iconDrawable: Drawable?): AlertDialog2? {
        this.iconDrawable = iconDrawable
        return this
    }

    fun setIconUrl(iconUrl: String?): AlertDialog2? {
        this.iconUrl = iconUrl
        return this
    }


    fun setNegativeText(negativeBtn: String): AlertDialog2? {
        negativeText = negativeBtn
        return this
    }

    fun setPositiveText(positiveBtn: String): AlertDialog2? {
        positiveText = positiveBtn
        return this
    }

    fun setTitle(title: String): AlertDialog2? {
        this.title = title
        return this
    }

    override fun notifyViewBind(view: View?) {
        super.notifyViewBind(view)
        // A non-empty URL takes precedence over iconDrawable: the image is loaded asynchronously
        // with Coil into ivIcon, and the drawable is used only when no URL is set.
        if (!TextUtils.isEmpty(iconUrl)) {
            mBinding!!.ivIcon.visibility = View.VISIBLE
            this.mBinding!!.ivIcon.context.imageLoader.enqueue(
                ImageRequest.Builder(this.mBinding!!.ivIcon.context).data(iconUrl).target(mBinding!!.ivIcon)
                    .build()
            )
        } else if (iconDrawable != null) {
            mBinding!!.ivIcon.visibility = View.VISIBLE
            mBinding!!.ivIcon.setImageDrawable(iconDrawable)
        } else {
            mBinding!!.ivIcon.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(title)) {
            mBinding!!.tvTitle.visibility = View.VISIBLE
            mBinding!!.tvTitle.text = title
        } else {
            mBinding!!.tvTitle.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(content)) {
            mBinding!!.tvContent.visibility = View.VISIBLE
            mBinding!!.tvContent.text = content
        } else {
            mBinding!!.tvContent.visibility = View.GONE
        }
        // The visibility chosen here is provisional, because the button-count check below sets
        // llBtnContainer to VISIBLE whenever at least one button text exists.
        if (customView != null) {
            mBinding!!.llBtnContainer.visibility = View.VISIBLE
            mBinding!!.llBtnContainer.addView(
                customView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        } else {
            mBinding!!.llBtnContainer.visibility = View.GONE
        }
        val btnCount = countButtons()
        // Example: an empty negativeText and a set positiveText give btnCount 1, so the container
        // is shown and only tvNegative is hidden; with 0 buttons the container keeps the
        // visibility chosen for customView.
        if (btnCount == 2) {
            mBinding!!.llBtnContainer.visibility = View.VISIBLE
        } else if (btnCount == 1) {
            mBinding!!.llBtnContainer.visibility = View.VISIBLE
            if (TextUtils.isEmpty(positiveText)) mBinding!!.tvPositive.visibility =
                View.GONE
            if (TextUtils.isEmpty(negativeText)) mBinding!!.tvNegative.visibility =
                View.GONE
        }
        // Text is assigned even to hidden buttons, via textOrEmpty.
        mBinding!!.tvNegative.text = textOrEmpty(negativeText)
        mBinding!!.tvPositive.text = textOrEmpty(positiveText)
        // Order on click: dismiss when dismissOnClick is true, then the stored lambda, then the
        // Listener; the view passed on is the clicked button.
        mBinding!!.tvNegative.setOnClickListener { v ->
            if (isDismissOnClick()) {
                dismiss()
            }
            getNegativeAction()?.invoke(v)
            listener?.onNegativeClick(v)
        }
        mBinding!!.tvPositive.setOnClickListener { v ->
            if (isDismissOnClick()) {
                dismiss()
            }
            getPositiveAction()?.invoke(v)
            listener?.onPositiveClick(v)
        }
    }

    override fun getFragmentTag(): String {
        return "CommonAlertDialog"
    }

    interface Listener {
        fun onNegativeClick(view: View)
        fun onPositiveClick(view: View)
    }

    /**
     * Only listener, content, button texts and title have setters here; iconUrl, iconDrawable,
     * customView and cancelable keep the defaults declared below when createDialog copies them.
     */
    class Builder() : BaseDialog.Builder<AlertDialog2, Builder>() {
        private var iconUrl: String? = null
        private var iconDrawable: Drawable? = null
        private var title: String? = null
        private var content: String? = null
        private var cancelable = true
        private var customView: View? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var listener: Listener? = null
        /**
         * Position 1 and wrap-content width are set on the BaseDialog.Builder fields before
         * building.
         */
        override  fun initDefaults() {
            position = 1
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        /**
         * Title, content and both button texts left unset on the Builder are passed as empty
         * strings, so their views are hidden.
         */
        override fun createDialog(): AlertDialog2 {
            val dialog = AlertDialog2()
            dialog.setTitle(title ?: "")
            dialog.setContent(content ?: "")
            dialog.setIconUrl(iconUrl)
            dialog.setIconDrawable(iconDrawable)
            dialog.setCustomView(customView)
            // cancelable is forwarded as dismissOnClick, so it controls whether a button click
            // closes the dialog.
            dialog.setDismissOnClick(cancelable)
            dialog.setNegativeText(negativeText ?: "")
            dialog.setPositiveText(positiveText ?: "")
            dialog.setListener(listener)
            return dialog
        }

        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content
            return this
        }

        fun setNegativeText(negativeText: String?): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setPositiveText(positiveText: String?): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }
    }
}
