/*
 * Top-level factories that fill the app's dialog builders and return the created dialog without
 * showing it. They cover confirm dialogs, mode-choice dialogs, a pickerview options picker and
 * share dialogs. The picker factory also reshapes the library's own dialog window into a
 * full-width sheet anchored to the bottom of the screen.
 */
@file:JvmName("DialogFactoryKt")

package com.fenvolin.common.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenvolin.common.R
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.model.ModeConfigBlock

/**
 * Delegates with the confirm defaults: cancelable, not cancelled by outside touches, and with no
 * dismiss or cancel listener.
 */
fun createSimpleDialog(
    title: String?,
    content: String?,
    positiveText: String?,
    negativeText: String?,
    listener: AlertDialog2.Listener?
): AlertDialog2 = createConfirmDialog(title, content, positiveText, negativeText, listener)


fun createConfirmDialog(
    title: String?,
    content: String?,
    positiveTx: String?,
    negativeTx: String?,
    listener: AlertDialog2.Listener? = null,
    cancelable: Boolean = true,
    touchOutSideCancel: Boolean = false,
    onDismissListener: BaseDialog.OnDismissListener? = null,
    onCancelListener: BaseDialog.OnCancelListener? = null
): AlertDialog2 =
    AlertDialog2.Builder()
        .apply {
            setTitle(title)
            setContent(content)
            setCanCancel(cancelable)
            setTouchOutSideCancel(touchOutSideCancel)
            // Width is passed in pixels, so 280 dp becomes 840 px at density 3.
            setWidth(280.dp2px)
            setPositiveText(positiveTx)
            setNegativeText(negativeTx)
            setListener(listener)
            setOnDismissListener(onDismissListener)
            setOnCancelListener(onCancelListener)
        }
        .create()


fun createModeDialog(
    blocks: List<ModeConfigBlock>?,
    listener: CommonAlertDialog.OnItemClickListener?,
    dismissOnItemClick: Boolean,
    touchOutSideCancel: Boolean
): CommonAlertDialog =
    CommonAlertDialog.Builder()
        .apply {
            setDismissOnItemClick(dismissOnItemClick)
            setConfigBlocks(blocks)
            setOnItemClickListener(listener)
            setTouchOutSideCancel(touchOutSideCancel)
        }
        .create()


/**
 * Builds a linked picker of up to three wheels: optionItemsSecond[i] holds the choices under
 * optionItemsFirst[i], and optionItemsThird[i][j] holds those under second-level entry j.
 * dismissListener is registered as the selection-change listener, so it is called as the wheels
 * move.
 */
fun createOptionPicker(
    activity: Activity,
    optionItemsFirst: List<String>,
    optionItemsSecond: List<List<String>>?,
    optionItemsThird: List<List<List<String>>>?,
    optionsSelectListener: com.bigkoo.pickerview.listener.OnOptionsSelectListener?,
    dismissListener: com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener?
): com.bigkoo.pickerview.view.OptionsPickerView<String> {
    // picker texts, sizes and colors
    val builder = com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, optionsSelectListener)
    // Cancel and confirm button labels.
    builder.setCancelText("取消")
    builder.setSubmitText("确定")
    builder.setContentTextSize(18)
    builder.setTitleSize(14)
    builder.setTitleText("")
    builder.setOutSideCancelable(true)
    builder.setDividerColor(activity.resources.getColor(R.color.divider_light))
    // Color 0 is fully transparent; it is used here for the title text and, below, for the title
    // bar and picker backgrounds.
    builder.setTitleColor(0)
    builder.setSubmitColor(activity.resources.getColor(R.color.app_orange))
    builder.setCancelColor(activity.resources.getColor(R.color.text_dark_gray))
    builder.setTitleBgColor(0)
    builder.setOutSideColor(activity.resources.getColor(R.color.layer_gray))
    builder.setOptionsSelectChangeListener(dismissListener)
    builder.setTextColorCenter(activity.resources.getColor(R.color.title_text_black))
    builder.setTextColorOut(activity.resources.getColor(R.color.common_text_black))
    builder.isCenterLabel(true)
    builder.setBgColor(0)
    builder.setTextXOffset(0, 0, 0)
    builder.setLineSpacingMultiplier(3.0f)
    // Dialog mode makes the picker host itself in a Dialog, which getDialog reads below for the
    // window changes.
    builder.isDialog(true)
    val pvOptions: com.bigkoo.pickerview.view.OptionsPickerView<String> = builder.build()

    // The second and third lists may be null, which leaves a one- or two-wheel picker.
    pvOptions.setPicker(optionItemsFirst, optionItemsSecond, optionItemsThird)

    val dialog: Dialog = pvOptions.getDialog()

    // The picker's container spans the full width and sits at the bottom with no side margins.
    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM
    )
    params.leftMargin = 0
    params.rightMargin = 0

    val dialogContainerLayout: ViewGroup = pvOptions.getDialogContainerLayout()
    dialogContainerLayout.setLayoutParams(params)

    // The window attributes are changed in place to full width and wrapped height, then the
    // rounded-top drawable becomes the window background.
    val window = dialog.window
    window?.apply {
        attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }?.setBackgroundDrawableResource(R.drawable.common_top_radius12_white_bg)

    window?.apply {
        // The animation style and bottom gravity keep the window pinned to the screen's bottom
        // edge.
        setWindowAnimations(R.style.BottomDialog_AnimationStyle)
    }
    window?.apply {
        setGravity(Gravity.BOTTOM)
    }
    return pvOptions
}


/**
 * Every argument has a default, so callers pass only what they need.
 */
fun buildShareDialog(
    scene: Int = 0,
    title: String = "",
    description: String = "",
    shareUrl: String = "",
    thumbData: ByteArray = ByteArray(0),
    miniAppId: String = "",
    pages: String = "",
    callback: ShareDialog.ShareCallback? = null
): ShareDialog {
    // Only scene 1 also sets the user name and path from miniAppId and pages; every other scene
    // ignores those two arguments.
    return if (scene == 1) {
        ShareDialog.Builder().apply {
            setScene(scene)
            setTitle(title)
            setDescription(description)
            setShareUrl(shareUrl)
            setThumbData(thumbData)
            setUserName(miniAppId)
            setPath(pages)
            setListener(callback)
        }.create()
    } else {
        ShareDialog.Builder().apply {
            setScene(scene)
            setTitle(title)
            setDescription(description)
            setShareUrl(shareUrl)
            setThumbData(thumbData)
            setListener(callback)
        }.create()
    }

}


/**
 * Leaves thumbData, miniAppId and pages at their defaults and attaches no callback.
 */
fun createShareDialog(scene: Int, title: String, content: String, shareUrl: String): ShareDialog {
    return buildShareDialog(scene, title, content, shareUrl)
}
