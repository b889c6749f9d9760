/*
 * Builds a title bar by inflating a layout that holds a back icon, a title and an options
 * container. It styles the bar from XML attributes or from one of three modes, and each mode sets
 * the background, the title colour and the back icon. Options added through addRightView, up to
 * three, report clicks to one listener along with their child index. A back click goes to
 * backClickListener first and finishes the hosting Activity when that listener is absent or
 * returns false. When the context is an Activity, top padding equal to the status bar height keeps
 * the content below the status bar.
 */
package com.fenvolin.common.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.fenvolin.common.R
import com.fenvolin.common.extension.logWarn
import com.fenvolin.common.utils.ViewClickUtils

class TitleBar : FrameLayout, View.OnClickListener {
    private val context: Context
    /**
     * Returns true when it has handled the back click; otherwise handleBackClick finishes the
     * Activity.
     */
    private var backClickListener: ((View) -> Boolean)? = null
    /**
     * Receives the clicked option view and its index in optionsContainer.
     */
    private var optionClickListener: ((View, Int) -> Unit)? = null

    var titleView: TextView
    /**
     * Starts at 0, which matches no mode, so the first setTitleBarMode call with 1, 2 or 3 always
     * applies.
     */
    private var mode: Int = 0

    val title: String
        get() = titleView.text.toString()

    companion object {
        // Mode 2 gives the light bar, 3 the transparent one, and any other value the theme bar
        // (mode 1).
        fun create(context: Context, mode: Int, title: String): TitleBar {
            val bar = when (mode) {
                2 -> createLightBar(context, title)
                3 -> createTransparentBar(context, title)
                else -> createThemeBar(context, title)
            }
            return bar
        }

        private fun createThemeBar(context: Context, title: String): TitleBar {
            return TitleBar(context).apply {
                setTitleBarMode(1)
                setTitle(title)
            }
        }

        private fun createTransparentBar(context: Context, title: String): TitleBar {
            return TitleBar(context).apply {
                setTitleBarMode(3)
                setTitle(title)
            }
        }

        private fun createLightBar(context: Context, title: String): TitleBar {
            return TitleBar(context).apply {
                setTitleBarMode(2)
                setTitle(title)
            }
        }

    }

    private val backIcon: ImageView
    private val titleContainer: RelativeLayout
    private val optionsContainer: LinearLayout

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(mContext, attrs, defStyleAttr) {
        this.context = mContext
        LayoutInflater.from(mContext).inflate(R.layout.title_bar, this, true)
        backIcon = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        titleContainer = findViewById(R.id.rl_titleContainer)
        optionsContainer = findViewById(R.id.ll_options)

        val a = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0)
        val title = a.getString(R.styleable.TitleBar_title)
        val titleTextColor = a.getColor(R.styleable.TitleBar_titleTextColor, mContext.resources.getColor(R.color.title_text_black))
        val titleBackgroundColor = a.getColor(R.styleable.TitleBar_backgroundColor, mContext.resources.getColor(R.color.theme))

        // -1 marks an absent resource attribute, so in that case no icon option or custom back
        // icon is set.
        val optionIcon = a.getResourceId(R.styleable.TitleBar_optionIcon, -1)
        val optionText = a.getString(R.styleable.TitleBar_optionText)
        val backIconId = a.getResourceId(R.styleable.TitleBar_backIcon, -1)
        val showBack = a.getBoolean(R.styleable.TitleBar_showBack, true)

        // Options are added before setTitleBarMode runs, so a text option from XML is styled while
        // mode is still 0.
        if (optionIcon != -1) {
            addIconOption(optionIcon)
        }
        if (optionText != null) {
            addTextOption(optionText)
        }
        if (backIconId != -1) {
            backIcon.setImageResource(backIconId)
        }
        setBackVisible(showBack)
        titleView.text = title
        titleView.setTextColor(titleTextColor)
        setBackgroundColor(titleBackgroundColor)
        // The mode from XML defaults to 1; any value other than 0 replaces the title colour and
        // background set just above, because setTitleBarMode applies its own colours whenever the
        // mode differs.
        setTitleBarMode(a.getInt(R.styleable.TitleBar_titleBarMode, 1))
        a.recycle()
        backIcon.setOnClickListener(this)

        ViewClickUtils.applyClickEffect(backIcon)
        // ImmersionBar.getStatusBarHeight takes an Activity, so other contexts get no top padding.
        if (this.context is Activity) {
            setPadding(0, ImmersionBar.getStatusBarHeight(this.context as Activity), 0, 0);
        }
    }

    private fun addIconOption(resId: Int): TitleBar {
        // The same three-option limit as addRightView, checked here first so the drawable is not
        // loaded when the container is full.
        if (optionsContainer.childCount >= 3) {
            logWarn("最多只能添加3个功能按钮")
            return this
        }
        val drawable = context.resources.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageDrawable(drawable)
        addRightView(imageView)
        return this
    }

    private fun addTextOption(text: String): TitleBar {
        if (optionsContainer.childCount >= 3) {
            logWarn("最多只能添加3个功能按钮")
            return this
        }

        // Mode 2 (white background) gets the gray text style; every other mode gets the white one.
        val textView = TextView(context, null, 0, if (mode == 2) R.style.TitleBarOptionGrayText else R.style.TitleBarOptionWhiteText)
        textView.text = text
        addRightView(textView)
        return this
    }

    private fun handleBackClick(v: View) {
        // A null listener counts as not handled.
        val handled = backClickListener?.invoke(v) ?: false
        if (!handled && context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * Width and height default to WRAP_CONTENT and apply inside the LinearLayout, with a dp12 left
     * margin before each option.
     */
    fun addRightView(view: View, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT): TitleBar {
        // 限制功能按钮最多添加3个
        if (optionsContainer.childCount >= 3) {
            logWarn("最多只能添加3个功能按钮")
            return this
        }
        val params = LinearLayout.LayoutParams(width, height)
        params.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp12)
        optionsContainer.addView(view, params)
        view.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The index is looked up at click time, counting from 0 among the container's
                // children, so it reflects the current order.
                val index: Int = optionsContainer.indexOfChild(v)
                optionClickListener?.invoke(v, index)
            }

        })
        ViewClickUtils.applyClickEffect(view)
        return this
    }

    fun setOnRightClickListener(listener: (View, Int) -> Unit) {
        optionClickListener = listener
    }

    fun setTitleBarMode(mode: Int): TitleBar {
        // Mode values outside 1 to 3 leave this.mode unchanged but still apply the defaults chosen
        // below: theme background, common_text_black text and the white return icon.
        if (this.mode == mode) return this
        var backgroundColor = resources.getColor(R.color.theme)
        var textColor = resources.getColor(R.color.common_text_black)
        var backIcon = resources.getDrawable(R.drawable.common_icon_return_white)
        when (mode) {
            1 -> {
                this.mode = mode
                backgroundColor = resources.getColor(R.color.theme)
                textColor = resources.getColor(R.color.white)
                backIcon = resources.getDrawable(R.drawable.common_icon_return_white)
            }
            2 -> {
                this.mode = mode
                textColor = resources.getColor(R.color.common_text_black)
                backgroundColor = resources.getColor(R.color.white)
                backIcon = resources.getDrawable(R.drawable.common_ic_return)
            }
            3 -> {
                this.mode = mode
                textColor = resources.getColor(R.color.white)
                backgroundColor = Color.TRANSPARENT
                backIcon = resources.getDrawable(R.drawable.common_ic_return)
            }
        }
        setBackgroundColor(backgroundColor)
        titleView.setTextColor(textColor)
        // Uses this.backIcon because the local backIcon shadows the ImageView field.
        this.backIcon.setImageDrawable(backIcon)
        return this
    }

    fun setTitle(title: String): TitleBar {
        titleView.text = title
        return this
    }

    fun setBackVisible(visible: Boolean): TitleBar {
        // GONE rather than INVISIBLE, so the hidden icon takes no space.
        backIcon.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }


    /**
     * Only the back icon uses this listener. Option views get their own in addRightView.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                handleBackClick(v)
            }
        }
    }
}
