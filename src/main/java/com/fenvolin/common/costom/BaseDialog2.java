/*
 * Base for dialogs that inflate a layout supplied by a subclass and set up their window from
 * protected fields. onCreate inflates getLayoutId() without a title bar, passes the view to
 * initViews and then to an optional ViewCreatedListener. It then calls applyWindowParams to push
 * size, gravity, dim, cancel flags, listeners and animation into the window. onStart clears the
 * window background, applies padding, makes the status bar transparent and schedules auto-dismiss;
 * onStop cancels that dismiss. The type parameter lets setters return the concrete subclass for
 * chaining.
 */
package com.fenvolin.common.costom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolin.common.R;
import com.fenvolin.common.utils.DeviceUtilsKt;

public abstract class BaseDialog2<D extends BaseDialog2> extends Dialog {

    protected DialogInterface.OnCancelListener cancelListener;
    protected DialogInterface.OnDismissListener dismissListener;
    /**
     * Copied to the window's dimAmount, where 0 is no dimming and 1 is fully dark.
     */
    protected float dimAmount = 0.5f;
    // 1 居中, 2 顶部, 3 底部
    protected int animType = 1;
    /**
     * Width and height take pixels or MATCH_PARENT/WRAP_CONTENT; fitSize turns any other negative
     * value into WRAP_CONTENT.
     */
    protected int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Applied as decor view padding in onStart; negative values are treated as 0.
     */
    protected int horizontalPadding = 0;
    protected int verticalPadding = 0;
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    /**
     * Milliseconds after onStart before the dialog dismisses itself; 0 or less disables it.
     */
    protected int autoDismissDelay = 0;
    /**
     * Created in onCreate on the main looper; onStart and onStop use it, so both rely on onCreate
     * having run first.
     */
    private Handler handler;
    private BaseDialog2.ViewCreatedListener viewListener;

    public BaseDialog2(Context context) {
        super(context);
    }

    /**
     * Unchecked cast that lets setters return the subclass type, e.g. LoadingDialog, for chaining.
     */
    private D self() {
        return (D) this;
    }

    private int fitSize(int size) {
        // Example: -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) pass through, -5 becomes WRAP_CONTENT,
        // 300 stays 300.
        return size < 0 && size != ViewGroup.LayoutParams.WRAP_CONTENT && size != ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : size;
    }

    private int nonNegative(int value) {
        return value < 0 ? 0 : value;
    }

    /**
     * animType 2 picks the top style, 3 the bottom, and any other value, 1 included, the centred
     * one; getGravity maps the same values so the animation matches the window's position.
     */
    private int getAnimStyle() {
        switch (animType) {
            case 2:
                return R.style.TopDialog_AnimationStyle;
            case 3:
                return R.style.BottomDialog_AnimationStyle;
            case 1:
            default:
                return R.style.CenterDialog_AnimationStyle;
        }
    }

    private int getGravity() {
        switch (animType) {
            case 2:
                return Gravity.TOP;
            case 3:
                return Gravity.BOTTOM;
            case 1:
            default:
                return Gravity.CENTER;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the window check, so onStart and onStop have a handler even when there is
        // no window.
        handler = new Handler(Looper.getMainLooper());
        Window window = getWindow();
        if (window == null)
            return;
        // 去除标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        // Inflated against the decor view so the root's layout params resolve, but not attached;
        // setContentView attaches it.
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), (ViewGroup) decorView, false);
        setContentView(contentView);
        initViews(contentView);
        if (null != viewListener) {
            viewListener.onViewCreated(contentView);
        }
        // Runs after initViews, so field changes made there are still applied to the window.
        applyWindowParams();
    }

    /**
     * Assumes getWindow() is non-null; onCreate calls it only after that check. Calling it again
     * after creation reapplies changed fields.
     */
    protected void applyWindowParams() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnCancelListener(cancelListener);
        setOnDismissListener(dismissListener);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = this.dimAmount;
        params.gravity = getGravity();
        params.width = fitSize(dialogWidth);
        params.height = fitSize(dialogHeight);
        // dimAmount takes effect only while FLAG_DIM_BEHIND is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(getAnimStyle());
        window.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null)
            return;
        // Transparent background, so only the inflated layout is drawn and the padding below shows
        // as empty space around it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        int horizontalPadding = nonNegative(this.horizontalPadding);
        int verticalPadding = nonNegative(this.verticalPadding);
        window.getDecorView().setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setStatusBarTransparent(window);
        // For example, 2000 dismisses two seconds after each start; onStop removes the pending
        // dismiss if the dialog stops first.
        if (autoDismissDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, autoDismissDelay);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * On API 21+ lays the window out under the status bar and paints the bar transparent.
     * FLAG_TRANSLUCENT_STATUS is added only below API 24 and when needTranslucentStatus() returns
     * true.
     */
    public void setStatusBarTransparent(Window window) {
        // 如果版本大于安卓5.0 则可用改变状态栏颜色
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (DeviceUtilsKt.needTranslucentStatus() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View dialogView);

    /**
     * Takes effect when applyWindowParams runs, normally from onCreate on first show, so set it
     * before show().
     */
    public D setHeight(int height) {
        this.dialogHeight = height;
        return self();
    }

    public D setWidth(int width) {
        this.dialogWidth = width;
        return self();
    }

    public interface ViewCreatedListener {
        void onViewCreated(View dialogView);
    }


}
