package com.fenvolin.common.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.Gravity
import android.view.ViewGroup
import com.fenvolin.common.R
import com.fenvolin.common.databinding.DialogCommonShareBinding
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a base64 image (a data URL or bare base64) to a WeChat chat or the timeline, or saves it
 * to the gallery.
 */
class ShareImageDialog(activity: Activity, private val imageData: String) : Dialog(activity, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogCommonShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val bytes = Base64.decode(imageData.substringAfter(","), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        binding.ivWechat.setOnClickListener { send(bitmap, SendMessageToWX.Req.WXSceneSession) }
        binding.ivMoment.setOnClickListener { send(bitmap, SendMessageToWX.Req.WXSceneTimeline) }
        binding.ivSaveImage.setOnClickListener {
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, null, null)
            dismiss()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
    }

    private fun send(bitmap: Bitmap, scene: Int) {
        val req = SendMessageToWX.Req()
        req.transaction = "image"
        req.message = WXMediaMessage(WXImageObject(bitmap))
        req.scene = scene
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false).sendReq(req)
        dismiss()
    }
}
