/*
 * Builds a centered dialog that back presses and outside touches cannot close. Its content is
 * either any inflated layout, or a fixed layout with a title, a message and two buttons filled
 * from the constructor arguments. Both constructors inflate the view at once into contentView, so
 * callers can reach its children through getContentView before the dialog is shown. onCreate then
 * installs that view and sizes the window.
 */
package com.fenvolin.common.costom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvolin.common.R;
import com.fenvolin.common.utils.ScreenUtils;

/**
 * 标题部分
 * 内容部分，文字
 * 按钮部分，取消，。。。
 * 内容部分自定义
 */
public class TwoButtonDialog extends Dialog {

    /**
     * Created in the constructor and never replaced, so the view returned before showing is the
     * same one onCreate installs.
     */
    private View contentView;

    public TwoButtonDialog(Context context, int layoutId) {
        super(context, R.style.common_roundCornerDialogStyle);
        // Inflates with no parent, so the layout root's own layout_ size attributes are dropped;
        // the window size set in onCreate decides the dialog's width.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public TwoButtonDialog(Context context, String title, String content,
                           String cancel, View.OnClickListener cancelClickListener,
                           String confirm, View.OnClickListener confrimClickListener) {
        super(context, R.style.common_roundCornerDialogStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialogsingle_title_with_two_btns, null);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent = contentView.findViewById(R.id.dialog_remind_text);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_ok);

        tvTitle.setText(title);
        tvContent.setText(content);
        tvCancel.setText(cancel);
        tvConfirm.setText(confirm);

        // Nothing here dismisses the dialog on click, so each listener must call dismiss itself if
        // the dialog should close.
        tvCancel.setOnClickListener(cancelClickListener);
        tvConfirm.setOnClickListener(confrimClickListener);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        // Back presses and outside touches are ignored, so the dialog stays up until code calls
        // dismiss.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is 80 percent of the width ScreenUtils reports, truncated to int: 1080 gives
        // 864.
        lp.width = (int) (0.8 * ScreenUtils.getScreenWidth(getContext()));
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
