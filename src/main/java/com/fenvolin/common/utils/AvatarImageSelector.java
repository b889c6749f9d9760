/*
 * Acts as a click listener that lets the user pick an image from the camera or the gallery and
 * hands the resulting file to the subclass. A click opens a three-option dialog. Choosing camera
 * or gallery first shows a permission dialog, and the selection dialog is dismissed and the picker
 * started only after permission is granted. The context is cast to Activity for the pickers, so it
 * must be one. Picker failures and permission cancellation are ignored.
 */
package com.fenvolin.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fenvolin.common.R;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.ResultCallback;

import java.io.File;
import java.util.List;

public abstract class AvatarImageSelector implements View.OnClickListener {

    private Context context;

    /**
     * Replaced on every click that gets through the threshold, so the permission callbacks dismiss
     * whichever dialog was created last.
     */
    private TwoButtonDialog dialog;

    /**
     * Time in milliseconds of the last click that opened the dialog, starting at -1.
     */
    private long lastClickTime = -1L;

    public AvatarImageSelector(Context context, String fileProviderAuthority) {
        this.context = context;
    }

    /**
     * Both pickers pass null for the drawable, so implementations must read the image from the
     * file.
     */
    public abstract void onImageSelected(Drawable drawable, File file);

    private void requestCameraPermission() {
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", AppResourceUtils.getString2(R.string.privacy_storage_camera), 
                "avatar_camera", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The selection dialog closes only once permission is granted. On denial or cancel
                // it stays open, so the user can still choose the other option.
                dialog.dismiss();
                Activity activity = (Activity) context;
                ImagePicker.INSTANCE.takeCamera(activity, new ResultCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        onImageSelected(null, result);
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Only a permanent refusal shows a toast pointing to the system settings. An
                // ordinary denial is silent.
                if (never) {
                    ToastUtils2.showShort("请前往设置页面开启相机及存储权限");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void requestPhotoPermission() {
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", AppResourceUtils.getString2(R.string.privacy_storage_photo), 
                "avatar_photo", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Same order as the camera path: dismiss first, then start the gallery picker on
                // the cast activity.
                dialog.dismiss();
                Activity activity = (Activity) context;
                ImagePicker.INSTANCE.pickFromGallery(activity, new ResultCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        onImageSelected(null, result);
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    ToastUtils2.showShort("请前往设置页面开启相机及存储权限");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showSelectDialog() {
        // Drops clicks that arrive within the threshold of the last accepted one, so a quick
        // double tap cannot open two dialogs. The time is recorded only for clicks that get
        // through.
        long dequeueTime = System.currentTimeMillis();
        if (AppResourceUtils.isWithinThreshold(lastClickTime, dequeueTime)) {
            return;
        }
        lastClickTime = dequeueTime;

        Activity activity = (Activity) context;
        // A fresh dialog is built per click, and the field is updated so the button and permission
        // callbacks act on this one.
        dialog = new TwoButtonDialog(context, R.layout.common_dialog_select_image);
        dialog.getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getContentView().findViewById(R.id.tv_photo_choose).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestPhotoPermission();
            }
        });
        dialog.getContentView().findViewById(R.id.tv_take_photo).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestCameraPermission();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        showSelectDialog();
    }

}
