/*
 * Draws one line of text that, when wider than the space between its paddings, scrolls left in a
 * loop, drawing a second copy behind the first so the strip never shows a gap. setText stores the
 * text and posts a recalculation that builds edge-fade gradients from a ColorDrawable background,
 * measures the text and decides overflow. onScrollFinished then starts a ValueAnimator whose
 * values feed scrollOffset, which onDraw reads. Each animation end resets the offset and starts a
 * new cycle after the configured delay, until cancelScroll, detaching or hiding the view stops it.
 * Text that fits stays still, and is centred unless gravity is 1.
 */
package com.fenvolin.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.LinearInterpolator
import com.fenvolin.common.R
import kotlin.math.abs

class SimpleMarqueeView : View {

    /**
     * Placeholder display metrics; initAttributes replaces both with the real density and
     * scaledDensity before any conversion runs.
     */
    private var density: Float = 2f
    private var scaledDensity: Float = 2f

    // 文字宽度/边距
    private var textWidth = 0
    /**
     * Text size in pixels; it also serves as the assumed line height when onDraw centres the
     * baseline and when onMeasure sizes a wrap_content height.
     */
    private var textSize: Float = 33f

    /**
     * Gap in pixels between the end of one text copy and the start of the next while scrolling; it
     * is also added to the scroll distance.
     */
    private var textMargin = 0f
    /**
     * 1 when the text plus horizontal padding is wider than the view, otherwise 0; set by
     * updateOverflow and checked by both the drawing and the animation code.
     */
    private var overflow = 0
    /**
     * Pixels the text is shifted left, running from 0 up to textWidth + textMargin during one
     * cycle.
     */
    private var scrollOffset = 0

    // 渐变宽度
    private var shadowWidth = 0f

    // 动画
    private var animator: ValueAnimator? = null
    /**
     * Built only by updateGradients; they stay null when the background is not a ColorDrawable or
     * shadowWidth is not positive, and onDraw then skips the fades.
     */
    private var leftShader: LinearGradient? = null
    private var rightShader: LinearGradient? = null

    // 文本
    private var textColor: Int = Color.parseColor("#000000")
    private var typeface: Typeface = Typeface.DEFAULT
    private var text: String = ""
    /**
     * Milliseconds per pixel of travel; startScroll multiplies it by the scroll distance to get
     * the duration.
     */
    private var speed: Long = 12
    /**
     * Pause in milliseconds before each scroll cycle starts.
     */
    private var delay: Long = 1500
    /**
     * 1 keeps short text at the start padding; any other value centres it when it does not
     * overflow.
     */
    private var gravity = 1

    private val shadowPaint: Paint by lazy { Paint() }
    /**
     * Reads textColor, textSize and typeface once, on first access, which happens after
     * initAttributes has set them.
     */
    private val textPaint: TextPaint by lazy {
        TextPaint().apply {
            color = textColor
            textSize = this@SimpleMarqueeView.textSize
            typeface = this@SimpleMarqueeView.typeface
            isAntiAlias = true
        }
    }

    private var clipRect = Rect()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    /** 单位转换 */
    private fun dpToPx(dpVal: Float): Int {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 14dp at density
        // 2.75 gives 38.5 + 0.5 = 39.
        return (density * dpVal + 0.5f).toInt()
    }

    private fun spToPx(spVal: Float): Int {
        return (scaledDensity * spVal + 0.5f).toInt()
    }

    /** 调用各 constructor 时被调用 */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val applicationContext: Context = context.applicationContext
        val resources: Resources = applicationContext.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        density = metrics.density
        scaledDensity = metrics.scaledDensity

        val a = context.obtainStyledAttributes(attrs, R.styleable.SimpleMarqueeView, defStyleAttr, defStyleAttr)
        textSize = a.getDimension(R.styleable.SimpleMarqueeView_SmTextSize, spToPx(12f).toFloat())
        textColor = a.getColor(R.styleable.SimpleMarqueeView_SmTextColor, Color.parseColor("#000000"))
        // Style codes 1 to 4 map to normal, bold, italic and bold italic; any other code keeps the
        // current typeface.
        when (a.getInt(R.styleable.SimpleMarqueeView_SmTextStyle, 1)) {
            1 -> typeface = Typeface.DEFAULT
            2 -> typeface = Typeface.DEFAULT_BOLD
            3 -> typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            4 -> typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            else -> {
            }
        }
        val text = a.getString(R.styleable.SimpleMarqueeView_SmText) ?: ""
        shadowWidth = a.getDimension(R.styleable.SimpleMarqueeView_shadow_width, dpToPx(14f).toFloat())
        // The default gap is 133dp, for example 266px at density 2.
        textMargin = a.getDimension(R.styleable.SimpleMarqueeView_margin_txt, dpToPx(133f).toFloat())
        speed = a.getInt(R.styleable.SimpleMarqueeView_speed, 12).toLong()
        delay = a.getInt(R.styleable.SimpleMarqueeView_delay, 1500).toLong()
        gravity = a.getInt(R.styleable.SimpleMarqueeView_gravity, 1)
        a.recycle()
        // 函数内已判断是否与旧值相等, 这里直接赋值
        setText(text)
    }

    private fun updateGradients() {
        // Fades are built only from a ColorDrawable background: its colour at alpha 255 and at
        // alpha 0 gives the opaque and transparent ends, so the edges blend into that same colour.
        if (background is ColorDrawable) {
            val bg: ColorDrawable? = background as? ColorDrawable
            val otherDrawable: ColorDrawable = ColorDrawable(bg?.color ?: 0)
            otherDrawable.alpha = 255
            val opaqueColor: Int = otherDrawable.color
            otherDrawable.alpha = 0
            val transparentColor: Int = otherDrawable.color
            var startX: Float
            var endX: Float
            if (shadowWidth > 0) {
                startX = paddingStart.toFloat()
                endX = paddingStart + shadowWidth.toFloat()
                leftShader = LinearGradient(
                    startX, 0f,
                    endX, 0f,
                    opaqueColor,
                    transparentColor,
                    Shader.TileMode.CLAMP
                )
                // The right fade mirrors the left one and ends at the inner edge of the end
                // padding; width must already be laid out, which is why setText runs this inside
                // post.
                startX = width.toFloat() - paddingEnd.toFloat() - shadowWidth.toFloat()
                endX = width.toFloat() - paddingEnd.toFloat()
                rightShader = LinearGradient(
                    startX, 0f,
                    endX, 0f,
                    transparentColor,
                    opaqueColor,
                    Shader.TileMode.CLAMP
                )
            }
        }
    }

    private fun measureText2() {
        textWidth = textPaint.measureText(text).toInt()
    }

    private fun onScrollFinished() {
        scrollOffset = 0
        // Resetting the offset redraws the text at its start; another cycle is started only while
        // the text still overflows.
        if (overflow == 0) {
            invalidate()
        } else {
            invalidate()
            startScroll()
        }
    }

    private fun startScroll() {
        cancelScroll()
        // Scrolls by exactly one text width plus margin, so at the end the second copy sits where
        // the first began and restarting from 0 looks continuous. Example: text 200 wide, margin
        // 266 gives 466 px over 466 × 12 = 5592 ms.
        val tempAnimator: ValueAnimator = ValueAnimator.ofInt(0, (textWidth + textMargin).toInt())
        animator = tempAnimator
        tempAnimator.duration = ((textWidth + textMargin) * speed).toLong()
        tempAnimator.interpolator = LinearInterpolator()
        tempAnimator.repeatCount = 0
        tempAnimator.addUpdateListener {
            // If overflow has dropped to 0 mid-cycle, the animator cancels itself and the text is
            // drawn unshifted.
            scrollOffset = if (overflow == 0) {
                it.cancel()
                0
            } else {
                it.animatedValue as Int
            }
            invalidate()
        }
        tempAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {

            }

            // Chains the next cycle; each new animator waits the configured delay first.
            override fun onAnimationEnd(p0: Animator) {
                onScrollFinished()
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
        tempAnimator.startDelay = delay
        tempAnimator.start()
    }

    private fun cancelScroll() {
        // Stops the current cycle, detaches its listeners and clears the offset so the next draw
        // starts from the beginning of the text.
        animator?.apply {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
        }
        animator = null
        scrollOffset = 0
    }

    private fun updateOverflow() {
        // Example: width 300, padding 10 on each side, text 290 wide gives 310 > 300, so the text
        // scrolls.
        overflow = if (textWidth + paddingStart + paddingEnd > width) 1 else 0
    }

    fun getText(): String {
        return text
    }

    fun setText(text: String, force: Boolean = false) {
        // Equal text is ignored unless force is set, which setVisibility uses to rebuild
        // everything when the view becomes visible again.
        if (text == this.text && !force) {
            return
        }
        this.text = text
        cancelScroll()
        // Posted so the work runs after layout, when width is known; the order of the calls
        // matters because overflow needs textWidth and the loop needs overflow.
        post {
            // 只有当前 View 可见时才重新计算字体及布局参数
            if (visibility != View.VISIBLE) {
                return@post
            }
            updateGradients()
            measureText2()
            updateOverflow()
            onScrollFinished()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 重新挂载时恢复滚动
        if (overflow == 1 && animator == null && visibility == View.VISIBLE) {
            startScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        /** 停止滚动 + 移除回调 */
        cancelScroll()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 不溢出且非默认 gravity 时居中, 否则从左侧开始并随滚动偏移
        val l = if (overflow == 0 && gravity != 1) {
            // Centred example: width 300, padding 10 on each side, text 200 wide gives 10 + (280 −
            // 200) / 2 = 50.
            paddingStart.toFloat() + (width - paddingStart - paddingEnd - textWidth) / 2f
        } else {
            -scrollOffset.toFloat() + paddingStart
        }
        // Clipping to the padded area keeps the scrolled copies from drawing over the paddings.
        clipRect.apply {
            left = paddingStart
            top = paddingTop
            right = width - paddingEnd
            bottom = height - paddingBottom
        }
        canvas?.clipRect(clipRect)
        // 绘制文字, 多适配 1sp, 代替 FontPadding
        var y = textSize + (height - textSize) / 2f - spToPx(1f).toFloat()
        // Baseline example: height 50, textSize 24 and scaledDensity 2 give 24 + 13 − 2 = 35.
        canvas?.drawText(text, l, y, textPaint)
        if (overflow == 1) {
            // The second copy trails the first by textWidth + textMargin and enters from the right
            // as the first one leaves.
            val l2 = textMargin + l + textWidth
            // 绘制文字2, 多适配 1sp, 代替 FontPadding
            y = textSize + (height - textSize) / 2f - spToPx(1f).toFloat()
            canvas?.drawText(text, l2, y, textPaint)
            // The left fade is drawn only while a cycle runs and abs(l) stays below textWidth
            // minus paddingStart, so during the start delay the text rests at the edge without it.
            if (abs(l) < textWidth - paddingStart
                && animator?.isRunning == true
                && leftShader != null
            ) {
                shadowPaint.shader = leftShader
                canvas?.drawRect(
                    paddingStart.toFloat(), 0f,
                    paddingStart.toFloat() + shadowWidth, height.toFloat(),
                    shadowPaint
                )
            }
            // The right fade is drawn whenever the text overflows and a gradient exists.
            rightShader?.apply {
                shadowPaint.shader = this

                canvas?.drawRect(
                    width.toFloat() - paddingEnd.toFloat() - shadowWidth, 0f,
                    width.toFloat() - paddingEnd, height.toFloat(),
                    shadowPaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Only AT_MOST heights are replaced; EXACTLY and UNSPECIFIED keep the size that super
        // measured.
        if (mHeightMode == MeasureSpec.AT_MOST) {
            // wrap_content 适配顶部/底部 padding
            val verticalPadding = dpToPx(3f)
            val topPadding = if (paddingTop < verticalPadding) {
                verticalPadding
            } else {
                paddingTop
            }
            val bottomPadding = if (paddingBottom < verticalPadding) {
                verticalPadding
            } else {
                paddingBottom
            }
            // Height is textSize plus at least 3dp above and below: textSize 24 at density 2 with
            // no padding gives 24 + 6 + 6 = 36.
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                (textSize + topPadding + bottomPadding).toInt()
            )
        }
    }

    override fun setVisibility(visibility: Int) {
        // The same value still passes through to super, but it triggers no restart or cancel.
        if (this.visibility == visibility) {
            super.setVisibility(visibility)
            return
        }
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            /** 重新可见时强制刷新文本并重新开始滚动 */
            setText(text, true)
        } else {
            /** 停止滚动 + 移除回调 */
            cancelScroll()
        }
    }

}
