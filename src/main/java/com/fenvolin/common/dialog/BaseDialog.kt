/*
 * Provides an abstract DialogFragment that inflates its data-binding layout by reflection on the
 * subclass's generic type argument, then applies window size, gravity, margins, dim and cancel
 * rules. Settings come from chained setters or from the nested Builder, whose create() copies its
 * fields onto a dialog made by createDialog(). The settings and any listeners that pass a trial
 * serialization are written to the saved-instance Bundle and read back in onCreate. An isShowing
 * flag, set by show() and cleared by onCancel and onDismiss, blocks double showing and makes
 * dismiss() a no-op when nothing is shown, and a Handler created in onCreate carries the optional
 * delayed dismiss posted in onStart.
 */
package com.fenvolin.common.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.fenvolin.common.R
import com.fenvolin.common.extension.logDebug
import com.fenvolin.common.utils.needTranslucentStatus

import java.io.ByteArrayOutputStream
import java.io.NotSerializableException
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.ParameterizedType

/**
 * 通用弹出框
 *
 */
abstract class BaseDialog<V : ViewDataBinding> : DialogFragment() {
    /**
     * Copied into the window's dimAmount in onStart, with FLAG_DIM_BEHIND added so the dim is
     * drawn, and saved and restored with the other settings.
     */
    private var dimAmount = 0.5f // 灰度深浅
    /**
     * setPosition coerces anything but 1, 2 or 3 to 1; getGravity and getStyleRes turn it into
     * window gravity and a dialog style.
     */
    private var position = 1 // 对话框位置  1：居中 2：顶部 3：底部
    /**
     * Either a pixel size or MATCH_PARENT/WRAP_CONTENT; normalizeSize turns any other negative
     * width or height into WRAP_CONTENT in onStart.
     */
    private var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    private var height: Int =
        ViewGroup.LayoutParams.WRAP_CONTENT//对话框宽高，默认：宽度匹配父布局，高度自适应
    /**
     * Applied as decor-view padding on both sides in onStart, so 24 here leaves 24 px on the left
     * and 24 px on the right.
     */
    private var horizontalMargin: Int = 0//水平方向边距
    private var verticalMargin: Int = 0//垂直方向边距
    /**
     * Milliseconds; only a value above zero posts the automatic dismiss in onStart.
     */
    private var dismissDelay: Int = 0// 延迟关闭，默认不延迟
    private var dismissListener: OnDismissListener? = null//对话框关闭监听器
    private var cancelListener: OnCancelListener? = null//对话框取消监听器
    private var viewBindListner: OnViewBindListener? = null//对话框视图绑定监听器
    /**
     * Defaults to false here but to true in Builder, so a dialog configured only through these
     * setters cannot be closed by back or an outside touch.
     */
    private var canCancel = false//是否可以被取消，按Back键或者物理返回键能否被关闭
    /**
     * Has effect only when canCancel is also true.
     */
    private var touchOutSideCancel = false//点击对话框外部能否被取消
    /**
     * Created in onCreate; its pending messages are removed in onDestroyView and the reference is
     * dropped in onDestroy.
     */
    private var handler: Handler? = null//用于延迟关闭对话框
    /**
     * Null until onCreateView inflates the layout.
     */
    private var binding: V? = null
    val mBinding: V?
        get() = binding
    private var isShowing = false//对话框是否正在显示

    /**
     * showDialog passes this tag to show(); subclasses can override it to give each dialog its own
     * tag in the FragmentManager.
     */
    open fun getFragmentTag(): String {
        return "base_dialog_frament"
    }

    /**
     * Called from onCreateView with the inflated root before it is returned, so the listener can
     * fill in views before they are attached.
     */
    protected open fun notifyViewBind(view: View?) {
        if (viewBindListner != null) {
            viewBindListner!!.onViewBind(view)
        }
    }

    fun setDismissDelay(dismissDelay: Int): BaseDialog<V> {
        this.dismissDelay = dismissDelay
        return this
    }

    fun setCanCancel(canCancel: Boolean): BaseDialog<V> {
        this.canCancel = canCancel
        return this
    }

    fun setHeight(height: Int): BaseDialog<V> {
        this.height = height
        return this
    }

    fun setHorizontalMargin(horizontalMargin: Int): BaseDialog<V> {
        this.horizontalMargin = horizontalMargin
        return this
    }

    fun setOnCancelListener(cancelListener: OnCancelListener?): BaseDialog<V> {
        this.cancelListener = cancelListener
        return this
    }

    fun setOnDismissListener(dismissListener: OnDismissListener?): BaseDialog<V> {
        this.dismissListener = dismissListener
        return this
    }

    fun setOnViewBindListener(viewBindListener: OnViewBindListener?): BaseDialog<V> {
        this.viewBindListner = viewBindListener
        return this
    }

    /**
     * For example, setPosition(5) stores 1, which later yields Gravity.CENTER and the centered
     * style.
     */
    fun setPosition(position: Int): BaseDialog<V> {
        when (position) {
            1 -> this.position = 1
            2 -> this.position = 2
            3 -> this.position = 3
            else -> this.position = 1
        }
        return this
    }

    /**
     * Returns early when the dialog is not shown, so the delayed dismiss or a repeated call after
     * the user closed it does nothing; dismissAllowingStateLoss avoids an exception when called
     * after the state was saved.
     */
    override fun dismiss() {
        if (!isShowing) {
            return
        }
        super.dismissAllowingStateLoss()
    }

    /**
     * Called from onStart after the window attributes are applied; below Lollipop the window is
     * left unchanged.
     */
    fun setTransparentStatusBar(window: Window) {
        // 从 Build.VERSION_CODES.LOLLIPOP 开始，
        // Android 支持了使用 Window.setStatusBarColor 方法内置为透明状态栏的方式实现沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // These layout flags let the dialog's content extend under the status bar, which the
            // transparent color set below then shows through.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // FLAG_TRANSLUCENT_STATUS is added only below API 24, and only when
            // needTranslucentStatus() returns true.
            if (needTranslucentStatus() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun setTouchOutSideCancel(touchOutSideCancel: Boolean): BaseDialog<V> {
        this.touchOutSideCancel = touchOutSideCancel
        return this
    }

    fun setVerticalMargin(verticalMargin: Int): BaseDialog<V> {
        this.verticalMargin = verticalMargin
        return this
    }

    fun setWidth(width: Int): BaseDialog<V> {
        this.width = width
        return this
    }

    fun showDialog(fragmentManager: FragmentManager): BaseDialog<V> {
        show(fragmentManager, getFragmentTag())
        return this
    }

    interface OnCancelListener : Serializable {
        fun onCancel()
    }

    /**
     * Runs when the dialog is cancelled, for example by back or an outside touch that the flags
     * allow; clearing isShowing lets a later show() through.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        "Dialog is onCancel".logDebug()
        isShowing = false
        if (cancelListener != null) {
            cancelListener!!.onCancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style follows position as it stands now; setStyle has to run before onCreateDialog
        // builds the dialog, so position must be set before the fragment is created.
        setStyle(STYLE_NO_TITLE, getStyleRes())
        // The Handler uses the Looper of the thread running onCreate, the main thread, so the
        // delayed dismiss runs there.
        handler = Handler()
        if (savedInstanceState != null) {
            isShowing = true
            dimAmount = savedInstanceState.getFloat("dimAmout")
            position = savedInstanceState.getInt("position")
            width = savedInstanceState.getInt("width")
            height = savedInstanceState.getInt("height")
            horizontalMargin = savedInstanceState.getInt("horizontalMargin")
            verticalMargin = savedInstanceState.getInt("verticalMargin")
            canCancel = savedInstanceState.getBoolean("canCancel")
            touchOutSideCancel = savedInstanceState.getBoolean("touchOutSideCancel")
            // A listener is present only if it passed the trial serialization in
            // putIfSerializable; when a key is absent the is-checks fail and the field keeps its
            // current value.
            val dismissSerializable = savedInstanceState.getSerializable("onDismissListener")
            val cancelSerializable = savedInstanceState.getSerializable("onCancelListener")
            val onViewBindListnerSerializable =
                savedInstanceState.getSerializable("onViewBindListner")
            if (dismissSerializable is OnDismissListener) {
                dismissListener = dismissSerializable
            }
            if (cancelSerializable is OnCancelListener) {
                cancelListener = cancelSerializable
            }
            if (onViewBindListnerSerializable is OnViewBindListener) {
                viewBindListner = onViewBindListnerSerializable
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to come before the dialog's content is set, which DialogFragment does
        // only after onCreateView returns.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Outside touches cancel only when both flags are true; canCancel false with
            // touchOutSideCancel true gives false.
            dialog!!.setCanceledOnTouchOutside(if (canCancel && touchOutSideCancel) true else false)
            dialog!!.setCancelable(canCancel)
            dialog!!.setOnKeyListener { dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent ->
                // 拦截返回按钮的点击事件，如果点击时是无法被关闭的对话框，那么就拦截此次点击事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the release of the back key is checked; the press and every other key
                    // return false and go on to normal handling.
                    if (event.action == KeyEvent.ACTION_UP) {
                        return@setOnKeyListener !canCancel
                    }
                }
                false
            }
        }
        // The cast needs the concrete class to extend BaseDialog with a concrete binding type
        // directly, so a subclass declared as BaseDialog<SomeBinding>() yields SomeBinding as
        // aClass; a superclass without type arguments throws ClassCastException here.
        val type = javaClass.genericSuperclass as ParameterizedType
        val aClass = (type.actualTypeArguments[0] as Class<V>)
        // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) on the binding class;
        // Boolean::class.java is the primitive boolean, which matches that signature.
        val method = aClass.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        // The receiver is null because inflate is static, and attachToParent is false because the
        // fragment adds the root itself.
        binding = method.invoke(null, layoutInflater, container, false) as V
        notifyViewBind(binding!!.root)
        return binding!!.root
    }

    override fun onDestroy() {
        if (handler != null) {
            handler = null
        }
        "Dialog is onDestroy".logDebug()
        super.onDestroy()
    }

    override fun onDestroyView() {
        "Dialog is onDestroyView".logDebug()
        // A null token removes every callback and message, including the delayed dismiss posted in
        // onStart.
        if (handler != null) {
            // 对话框消失时把未执行的延迟关闭事件移除掉
            handler!!.removeCallbacksAndMessages(null)
        }
        super.onDestroyView()
    }

    /**
     * Values outside 1 to 3 fall back to CENTER, matching the coercion in setPosition.
     */
    private fun getGravity(): Int {
        var gravity = Gravity.CENTER
        when (position) {
            1 -> gravity = Gravity.CENTER
            2 -> gravity = Gravity.TOP
            3 -> gravity = Gravity.BOTTOM
        }
        return gravity
    }

    private fun getStyleRes(): Int {
        return when (position) {
            1 -> R.style.CenterDialog
            2 -> R.style.TopDialog
            3 -> R.style.BottomDialog
            else -> R.style.CenterDialog
        }
    }

    interface OnDismissListener : Serializable {
        fun onDismiss()
    }

    /**
     * Runs whenever the dialog closes; clearing isShowing makes later dismiss() calls no-ops and
     * lets show() run again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        "Dialog is onDismiss".logDebug()
        isShowing = false
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
    }

    /**
     * Keys written here must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("dimAmout", dimAmount)
        outState.putInt("position", position)
        outState.putInt("width", width)
        outState.putInt("height", height)
        outState.putInt("horizontalMargin", horizontalMargin)
        outState.putInt("verticalMargin", verticalMargin)
        outState.putBoolean("canCancel", canCancel)
        outState.putBoolean("touchOutSideCancel", touchOutSideCancel)
        // Listeners are stored as Serializable. One whose captured state does not serialize, such
        // as an Activity or this dialog, is left out, since it would fail the saved state.
        outState.putIfSerializable("onDismissListener", dismissListener)
        outState.putIfSerializable("onCancelListener", cancelListener)
        outState.putIfSerializable("onViewBindListner", viewBindListner)
    }

    /**
     * Writes the object to a throwaway byte stream as a trial; on NotSerializableException the key
     * is skipped, while a null listener passes the trial and is stored as null.
     */
    private fun Bundle.putIfSerializable(key: String, listener: Serializable?) {
        try {
            ObjectOutputStream(ByteArrayOutputStream()).writeObject(listener)
            putSerializable(key, listener)
        } catch (e: NotSerializableException) {
        }
    }

    /**
     * Runs after the dialog window exists, so size, gravity and margins set before showing take
     * effect here.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null) {
            val window = dialog!!.window
            val windowManager = window!!.attributes
            // Normalized first so the attributes below never receive an unsupported negative size.
            normalizeSize()
            windowManager.width = width
            windowManager.height = height
            windowManager.dimAmount = dimAmount
            windowManager.gravity = getGravity()
            // With width MATCH_PARENT and horizontalMargin 32, the content sits 32 px inside each
            // side edge.
            window.decorView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Reassigning the attributes makes the window apply the changed size, dim and gravity.
            window.attributes = windowManager
            setTransparentStatusBar(window)
            // 延迟关闭对话框
            if (dismissDelay > 0) {
                // The runnable calls dismiss(), which returns early if the dialog was already
                // closed.
                handler!!.postDelayed(object : Runnable {
                    override fun run() {
                        dismiss()
                    }
                }, dismissDelay.toLong())
            }
        }
    }

    /**
     * 标准化宽高引用，height=正数、MatchParent、WrapContent 可取，否则默认取 WrapContent
     */
    private fun normalizeSize() {
        // Example: height -3 matches neither MATCH_PARENT (-1) nor WRAP_CONTENT (-2) and becomes
        // WRAP_CONTENT; -1, -2 and positive sizes stay.
        when {
            height < 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT -> height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        when {
            width < 0 && width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT -> width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * The early return stops a second call from adding the fragment twice. This override does not
     * call the base show(), so the reflection below sets DialogFragment's private mDismissed and
     * mShownByMe the way that method does; if a field cannot be found the error is printed and the
     * transaction still runs.
     */
    override fun show(fragmentManager: FragmentManager, str: String?) {
        if (isShowing || isAdded) {
            "show方法已经调用过不要重复调用".logDebug()
            return
        }
        try {
            val clz = Class.forName("androidx.fragment.app.DialogFragment")
            // 设置 mDismissed 字段为 false
            val mDismissedField = clz.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            mDismissedField.setBoolean(this, false)
            // 设置 mShownByMe 字段为 true
            val mShownByMeField = clz.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.setBoolean(this, true)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(this, str)
        // Committing with state loss lets show() run after the host saved its state; the
        // transaction runs later, so onCreate and onCreateView come after this call.
        fragmentTransaction.commitAllowingStateLoss()
        // The flag is set only after the transaction is queued. dismiss() ignores calls until this
        // point, and onCancel/onDismiss reset it; onCreate sets it again when the dialog is restored.
        isShowing = true
    }


    interface OnViewBindListener : Serializable {
        fun onViewBind(view: View?)
    }

    /**
     * Subclasses set defaults in initDefaults and build the dialog in createDialog; only position
     * and width are visible to them as fields, the rest change through the setters.
     */
    abstract class Builder<D : BaseDialog<*>, B : Builder<D, B>> {
        @JvmField protected var position: Int = 1
        @JvmField protected var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
        private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        private var horizontalMargin: Int = 0
        private var verticalMargin: Int = 0
        private var dismissDelay: Int = 0
        private var dismissListener: OnDismissListener? = null
        private var cancelListener: OnCancelListener? = null
        private var viewBindListner: OnViewBindListener? = null
        private var canCancel: Boolean = true
        private var touchOutSideCancel: Boolean = true

        /**
         * initDefaults runs inside this base constructor, before the subclass's own property
         * initializers, so it must not rely on fields the subclass declares.
         */
        init {
            initDefaults()
        }

        protected abstract fun initDefaults()

        /**
         * Copies the stored settings onto the dialog through its setters, so an invalid builder
         * position is coerced to 1 there.
         */
        private fun applyTo(dialog: BaseDialog<*>?): BaseDialog<*> {
            dialog!!.setWidth(width)
            dialog.setHeight(height)
            dialog.setCanCancel(canCancel)
            dialog.setTouchOutSideCancel(touchOutSideCancel)
            dialog.setVerticalMargin(verticalMargin)
            dialog.setHorizontalMargin(horizontalMargin)
            dialog.setDismissDelay(dismissDelay)
            dialog.setPosition(position)
            dialog.setOnDismissListener(dismissListener)
            dialog.setOnCancelListener(cancelListener)
            dialog.setOnViewBindListener(viewBindListner)
            return dialog
        }

        protected abstract fun createDialog(): D

        /**
         * createDialog must return a fresh dialog; the builder's values override whatever that
         * dialog set.
         */
        open fun create(): D {
            val dialog = createDialog()
            applyTo(dialog)
            return dialog
        }

        fun setDimAmount(dimAmount: Float): Builder<D, B> {
            return this
        }

        fun setCanCancel(canCancel: Boolean): Builder<D, B> {
            this.canCancel = canCancel
            return this
        }

        fun setHeight(height: Int): Builder<D, B> {
            this.height = height
            return this
        }

        fun setHorizontalMargin(horizontalMargin: Int): Builder<D, B> {
            this.horizontalMargin = horizontalMargin
            return this
        }

        fun setOnCancelListener(cancelListener: OnCancelListener?): Builder<D, B> {
            this.cancelListener = cancelListener
            return this
        }

        fun setOnDismissListener(dismissListener: OnDismissListener?): Builder<D, B> {
            this.dismissListener = dismissListener
            return this
        }

        /**
         * Stored as given; a value outside 1 to 3 becomes 1 only when applyTo hands it to the
         * dialog.
         */
        fun setPosition(position: Int): Builder<D, B> {
            this.position = position
            return this
        }

        fun setTouchOutSideCancel(touchOutSideCancel: Boolean): Builder<D, B> {
            this.touchOutSideCancel = touchOutSideCancel
            return this
        }

        /**
         * Pixels or MATCH_PARENT/WRAP_CONTENT; other negative values end up as WRAP_CONTENT when
         * the dialog normalizes its size in onStart.
         */
        fun setWidth(width: Int): Builder<D, B> {
            this.width = width
            return this
        }
    }
}
