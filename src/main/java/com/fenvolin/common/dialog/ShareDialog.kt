/*
 * Offers sharing to WeChat chats or Moments, either as a webpage link or as a mini program card,
 * through the WeChat Open SDK. Share content is stored in fields by chained setters, usually
 * copied from the nested Builder in createDialog. The IWXAPI instance is created in onCreate, and
 * notifyViewBind wires the cancel button and the two share buttons once the view exists. Each
 * share click notifies ShareCallback, builds a WXMediaMessage whose thumbnail falls back to the
 * app launcher icon, sends it, and dismisses the dialog. Dismissal is reported through
 * ShareCallback.onDismiss2 via the dismiss listener set in notifyViewBind.
 */
package com.fenvolin.common.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvolin.common.R
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.databinding.DialogCommonShareBinding
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

class ShareDialog : BaseDialog<DialogCommonShareBinding>() {
    private var listener: ShareCallback? = null
    /**
     * Selects the content type, not the WeChat target: 0 sends a webpage and any other value sends
     * a mini program; whether it goes to a chat or to Moments depends on which button is tapped.
     */
    private var scene = 0
    /**
     * Created in onCreate; sends go through a safe call, so a share tapped while this is null
     * sends nothing but still dismisses the dialog.
     */
    private var wxApi: IWXAPI? = null
    private var shareUrl = ""
    private var title = ""
    private var description = ""
    private var userName: String? = ""
    private var path: String? = ""
    /**
     * Starts as an empty array, which both send methods treat like null and replace with the
     * launcher icon bytes.
     */
    private var thumbData: ByteArray? = ByteArray(0)
    private fun bindShareButtons() {
        val btnShareMoment = mBinding?.ivMoment
        // The callback runs before the request is sent and dismiss comes last, so the listener is
        // called while the dialog is still open.
        btnShareMoment?.setOnClickListener { v ->
            listener?.onMomentClick()
            // 0: 分享网页，其他: 分享小程序
            if (scene == 0) {
                sendWebpage(SendMessageToWX.Req.WXSceneTimeline)
            } else {
                sendMiniProgram(SendMessageToWX.Req.WXSceneTimeline)
            }
            dismiss()
        }
        val btnShareWechat = mBinding?.ivWechat
        btnShareWechat?.setOnClickListener { v ->
            listener?.onWechatClick()
            if (scene == 0) {
                sendWebpage(SendMessageToWX.Req.WXSceneSession)
            } else {
                sendMiniProgram(SendMessageToWX.Req.WXSceneSession)
            }
            dismiss()
        }
    }

    /**
     * The scene parameter shadows the field: here it is the WeChat target, WXSceneTimeline or
     * WXSceneSession, passed in by the tapped button.
     */
    private fun sendMiniProgram(scene: Int) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "http://www.qq.com"
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = 0
        // 小程序原始id
        miniProgramObj.userName = userName
        //小程序页面路径
        miniProgramObj.path = path

        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(miniProgramObj)
        //小程序消息title
        msg.title = title
        //小程序消息desc
        msg.description = description
        // The launcher icon bytes are built first so they can stand in when thumbData is null or
        // empty; otherwise the thumbData that was set takes precedence.
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.common_ic_launcher)
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // 缩略图，为空时使用应用图标
        msg.thumbData = if (thumbData == null || thumbData!!.isEmpty()) baos.toByteArray() else thumbData

        //构建一个Req

        //transaction用于唯一标识一个请求
        val req = SendMessageToWX.Req()
        // The transaction string is fixed for each message type, so every mini program request
        // carries the same value.
        req.transaction = "miniProgram"
        req.message = msg
        req.scene = scene
        req.userOpenId = "YOUR_WECHAT_APP_ID"
        //调用api接口，发送数据到微信
        wxApi?.sendReq(req)
    }

    private fun sendWebpage(scene: Int) {
        //初始化WXWebpageObject，填写url
        val webpage = WXWebpageObject()
        // shareUrl defaults to an empty string, and the webpage object is sent with whatever value
        // was set.
        webpage.webpageUrl = shareUrl
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webpage)
        //网页消息title
        msg.title = title
        //网页消息desc
        msg.description = description
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.common_ic_launcher)
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // 缩略图，为空时使用应用图标
        msg.thumbData = if (thumbData == null || thumbData!!.isEmpty()) baos.toByteArray() else thumbData

        //构建一个Req

        //transaction用于唯一标识一个请求
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        req.scene = scene
        req.userOpenId = "YOUR_WECHAT_APP_ID"
        //调用api接口，发送数据到微信
        wxApi?.sendReq(req)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the application context from BaseApp; the false argument turns off the SDK's
        // signature check.
        wxApi = WXAPIFactory.createWXAPI(BaseApp.getAppContext(), "YOUR_WECHAT_APP_ID", false)
    }

    /**
     * Stops any animation still running on the share panel when the dialog stops.
     */
    override fun onStop() {
        super.onStop()
        (mBinding?.layoutShare as ConstraintLayout).clearAnimation()
    }

    fun setDescription(description: String): ShareDialog {
        this.description = description
        return this
    }

    fun setUserName(userName: String?): ShareDialog {
        this.userName = userName
        return this
    }

    fun setListener(listener: ShareCallback?): ShareDialog {
        this.listener = listener
        return this
    }

    fun setPath(path: String?): ShareDialog {
        this.path = path
        return this
    }

    fun setScene(scene: Int): ShareDialog {
        this.scene = scene
        return this
    }

    fun setShareUrl(shareUrl: String): ShareDialog {
        this.shareUrl = shareUrl
        return this
    }

    fun setThumbData(thumbData: ByteArray?): ShareDialog {
        this.thumbData = thumbData
        return this
    }

    fun setTitle(title: String): ShareDialog {
        this.title = title
        return this
    }

    override fun notifyViewBind(view: View?) {
        super.notifyViewBind(view)
        val btnCancel = mBinding?.tvCancel
        // Cancel only dismisses the dialog; it sends nothing and calls no share callback directly.
        btnCancel?.setOnClickListener { v -> dismiss() }
        // The dismiss listener is registered on each bind, so dismissals go through to
        // ShareCallback.onDismiss2, including those triggered after a share button is tapped.
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                listener?.onDismiss2()
            }
        })
        bindShareButtons()
    }

    interface ShareCallback {
        fun onDismiss2()
        fun onMomentClick()
        fun onWechatClick()
    }

    /**
     * Holds the same defaults as the dialog and copies every value across in createDialog, so a
     * dialog made by the Builder matches one configured through the dialog's own setters.
     */
    class Builder() : BaseDialog.Builder<ShareDialog, ShareDialog.Builder>() {
        private var listener: ShareCallback? = null
        private var scene = 0
        private var shareUrl = ""
        private var title = ""
        private var description = ""
        private var userName: String? = ""
        private var path: String? = ""
        private var thumbData: ByteArray? = ByteArray(0)

        /**
         * Position 3 and full width are set on BaseDialog.Builder before building.
         */
        override fun initDefaults() {
            position = 3
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        override fun createDialog(): ShareDialog {
            val share = ShareDialog()
            share.setScene(scene)
            share.setTitle(title)
            share.setDescription(description)
            share.setShareUrl(shareUrl)
            share.setThumbData(thumbData)
            share.setUserName(userName)
            share.setPath(path)
            share.setListener(listener)
            return share
        }

        fun setDescription(description: String): ShareDialog.Builder {
            this.description = description
            return this
        }

        fun setUserName(userName: String?): ShareDialog.Builder {
            this.userName = userName
            return this
        }

        fun setListener(listener: ShareCallback?): ShareDialog.Builder {
            this.listener = listener
            return this
        }

        fun setPath(path: String?): ShareDialog.Builder {
            this.path = path
            return this
        }

        fun setScene(scene: Int): ShareDialog.Builder {
            this.scene = scene
            return this
        }

        fun setShareUrl(shareUrl: String): ShareDialog.Builder {
            this.shareUrl = shareUrl
            return this
        }

        fun setThumbData(thumbData: ByteArray?): ShareDialog.Builder {
            this.thumbData = thumbData
            return this
        }

        fun setTitle(title: String): ShareDialog.Builder {
            this.title = title
            return this
        }

    }
}
