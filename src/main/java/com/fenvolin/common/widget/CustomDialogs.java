/*
 * Builds two non-cancelable alert dialogs from one confirm layout: one with only a confirm button
 * and one with confirm and cancel. Each method creates and shows the dialog, then installs the
 * custom layout on its window, fills title, content and button labels, and sets the width to 72%
 * of the activity's display width. Confirm clicks go to the caller's listener, which must dismiss
 * the dialog itself; in the two-button dialog, cancel just dismisses.
 */
package com.fenvolin.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolin.common.R;

/**
 * 自定义Dialog
 */

public class CustomDialogs {
    public static AlertDialog showSingleButtonDialog(Activity activity, String name,
                                                     String title, String info,
                                                     final View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.common_NoBackGroundDialog).create();
        // Showing first installs the dialog's own layout, so the setContentView call that follows
        // replaces it with the custom layout.
        dialog.show();
        final android.view.Window window = dialog.getWindow();
        window.setContentView(R.layout.common_dialog_custom_comfirm);
        TextView tv_title = window.findViewById(R.id.title);
        TextView tv_content = window.findViewById(R.id.content);
        Button btn_confirm = window.findViewById(R.id.btn_confirm);
        Button btn_cancle = window.findViewById(R.id.cancelBtn);
        View line = window.findViewById(R.id.v_line);
        // Hiding both the cancel button and the v_line divider leaves the confirm button alone in
        // the layout.
        btn_cancle.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        tv_title.setText(title);
        tv_content.setText(info);
        btn_confirm.setText(name);
        // The dialog is not dismissed here, and setCancelable(false) below blocks the back key, so
        // the listener must close it.
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives 1080 * 0.72 = 777.6, truncated to 777.
        p.width = (int) (d.getWidth() * 0.72);
        dialog.getWindow().setAttributes(p);
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog showConfirmDialog(Activity activity, String name,
                                                String cancleName,
                                                String title, String info,
                                                final View.OnClickListener listener) {
        // Declared final so the cancel button's listener below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.common_NoBackGroundDialog).create();
        dialog.show();
        final android.view.Window window = dialog.getWindow();
        window.setContentView(R.layout.common_dialog_custom_comfirm);
        TextView tv_title = window.findViewById(R.id.title);
        TextView tv_content = window.findViewById(R.id.content);
        Button btn_confirm = window.findViewById(R.id.btn_confirm);
        Button btn_cancle = window.findViewById(R.id.cancelBtn);
        tv_title.setText(title);
        tv_content.setText(info);
        btn_confirm.setText(name);
        btn_cancle.setText(cancleName);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        // Cancel only dismisses the dialog; the caller's listener is not called.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.72);
        dialog.getWindow().setAttributes(p);
        dialog.setCancelable(false);
        return dialog;
    }
}
