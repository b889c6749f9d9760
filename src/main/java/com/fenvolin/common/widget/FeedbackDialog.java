/*
 * Offers app-store and feedback actions plus a close button. The content view is inflated in the
 * constructor and attached in onCreate, which wires the buttons: the two action buttons call the
 * matching FeedbackListener method and then dismiss, while close only dismisses. A listener must
 * be set before either action button is tapped, since those handlers call it directly.
 */
package com.fenvolin.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvolin.common.R;

/**
 * 显示“评分”或“反馈”的Dialog
 */
public class FeedbackDialog extends Dialog {
    private View contentView;
    private FeedbackListener listener;

    public FeedbackDialog(Context context) {
        super(context, R.style.common_roundCornerDialogStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_feedback, null);
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Touches outside the dialog are ignored; the back key can still cancel it, since Dialog
        // is cancelable by default.
        setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.to_app_store).setOnClickListener(v -> {
            listener.onAppStoreClick();
            dismiss();
        });
        contentView.findViewById(R.id.to_feedback).setOnClickListener(v -> {
            listener.onFeedbackClick();
            dismiss();
        });
        contentView.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    public interface FeedbackListener {
        void onAppStoreClick();
        void onFeedbackClick();
    }
}
