/*
 * Hosts one video texture view inside a frame layout, centering it and, in fill mode, scaling it
 * until it covers the container. createTextureView replaces all children with a fresh match-parent
 * YoukuTextureView. onMeasure records the container size from the measure specs and passes it to
 * that view, and onLayout then centers the first child and sets its scale. The two mode setters
 * only change the mode string, which is read at the next layout pass. setVideoSize forwards
 * dimensions only once a texture view exists.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;

public class YoukuContainerView extends FrameLayout{
    public static final String MODE_CONTAIN = "contain";
    public static final String MODE_FILL = "fill";
    private Context context;
    private String scaleMode = MODE_CONTAIN;
    private YoukuTextureView textureView;
    private int parentWidth;
    private int parentHeight;
    /**
     * Last scale applied in fill mode, used as the start value of the next scale animation so each
     * change begins from what is on screen.
     */
    private float currentScale = 1;

    public YoukuContainerView(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public YoukuContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public YoukuContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    public TextureView createTextureView() {
        // Clearing old children keeps the new texture view at index 0, which is the only child
        // onLayout inspects.
        if(getChildCount() > 0){
            removeAllViews();
        }
        textureView = new YoukuTextureView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(textureView, layoutParams);
        return textureView;
    }

    public TextureView getTextureView(){
        return textureView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(getChildCount() > 0){
            View child = getChildAt(0);
            if(child != null && child instanceof YoukuTextureView){
                YoukuTextureView texture = (YoukuTextureView)child;
                int width = texture.getMeasuredWidth();
                int height = texture.getMeasuredHeight();
                // Halving the leftover space centers the child, e.g. a 1080-wide container and a
                // 960-wide child give an offset of 60; a larger child gets a negative offset and
                // overflows equally on both sides.
                int disW = (getMeasuredWidth() - width) / 2;
                int disH = (getMeasuredHeight() - height) / 2;
                texture.layout(disW, disH, disW + width, disH + height);
                if(MODE_FILL.equalsIgnoreCase(scaleMode)){
                    float ratio;
                    // Scale to cover the container when the aspect ratios differ by more than 1%
                    float scaleResult = Math.abs(parentHeight * width - parentWidth * height);
                    // Cross-multiplying compares the aspect ratios without division. For a
                    // 1080x1920 container and a 1080x608 child the difference is 2073600 - 656640
                    // = 1416960, far above 1920 * 0.01 * 608 = 11673.6, so scaling applies.
                    if(scaleResult > (parentHeight * 0.01f * height)){
                        // Scales by the axis that needs the larger factor so both sides cover the
                        // container. In the example 2073600 is not less than 656640, so ratio =
                        // 1920 / 608 ≈ 3.16 and the excess width is cropped.
                        if(parentHeight * width < height * parentWidth){
                            ratio = (float)parentWidth / width;
                        }else{
                            ratio = (float)parentHeight / height;
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        // The 10 ms duration makes the change look almost immediate.
                        ObjectAnimator o1 = ObjectAnimator.ofFloat(texture,"scaleX",currentScale,ratio).setDuration(10);
                        ObjectAnimator o2 = ObjectAnimator.ofFloat(texture,"scaleY",currentScale,ratio).setDuration(10);
                        animatorSet.play(o1).with(o2);
                        animatorSet.start();
                        currentScale = ratio;
                    }else{
                        // Ratios within tolerance undo any earlier fill scale by animating back to
                        // 1.
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator o1 = ObjectAnimator.ofFloat(texture, "scaleX", currentScale, 1).setDuration(10);
                        ObjectAnimator o2 = ObjectAnimator.ofFloat(texture, "scaleY", currentScale, 1).setDuration(10);
                        animatorSet.play(o1).with(o2);
                        animatorSet.start();
                        currentScale = 1;
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth  = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Stored before super.onMeasure so the texture view has the container size before it is
        // measured, and onLayout uses the same values as the fill target.
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        if(textureView != null){
           textureView.setParentSize(parentWidth, parentHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoFitCenter(){
        LogUtils.logDebug("[YoukuVideoPlayView]YoukuContainerView", "setAutoFitCenter");
        scaleMode = MODE_CONTAIN;
    }

    public void setCenterCropped(){
        LogUtils.logDebug("[YoukuVideoPlayView]YoukuContainerView", "setCenterCropped");
        scaleMode = MODE_FILL;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes set before createTextureView are not kept.
        if(textureView != null){
            textureView.setVideoSize(videoWidth, videoHeight);
        }

    }
}
