/*
 * Scans a code from the camera or from a picked image, then either hands the text back or opens
 * it. The "type" extra decides which. For "qr", the text is posted on the default EventBus as a
 * scan_suc NamedValue, which WebViewNativeApiHandler's ScanSubscriber waits for, and leaving by
 * the back icon or back key posts scan_cancel. Any other type sends the text to
 * AppNavigator.openUrl. onCreate binds the buttons and then asks for camera permission through a
 * privacy dialog. The scanner is created only once permission is granted, so it may stay null.
 */
package com.fenvolin.common.costom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.fenvolin.common.R;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.PermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenvolin.common.utils.PrivacyDialogUtil;
import com.fenvolin.common.utils.ToastUtils2;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.util.CodeUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

public class CustomScanActivity extends FragmentActivity implements CameraScan.OnScanResultCallback {

    private CameraScan scanner;
    private boolean flashOn = false;
    private String scanType;

    /**
     * Starts a new thread for each call; here it is used to decode a picked image away from the UI
     * thread.
     */
    private void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * The bitmap is loaded on the UI thread; only parseCode runs in the background, and the
     * outcome is applied back on the UI thread. An IOException is only logged, and the activity
     * stays open.
     */
    private void handlePickedImage(Intent data) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            runInBackground(() -> {
                String result = CodeUtils.parseCode(bitmap);
                runOnUiThread(() -> {
                    // An empty result posts and opens nothing, but the toast and finish() below
                    // still run.
                    if (!TextUtils.isEmpty(result)) {
                        if("qr".equals(scanType)) {
                            EventBus.getDefault().post(new NamedValue("scan_suc", result));
                        }else {
                            AppNavigator.openUrl(result);
                        }
                    }
                    ToastUtils2.showShort(result);
                    finish();
                });
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void requestCameraPermission() {
        // Camera setup happens only in onGranted. On denial the screen stays without a preview,
        // and the toast appears only when the user chose not to be asked again.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", getString(R.string.privacy_storage_camera_scan), "scan_camera", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean isAll) {
                PreviewView previewView = findViewById(R.id.previewView);
                // The scanner reports each decoded frame to this activity's onScanResultCallback.
                scanner = new DefaultCameraScan(CustomScanActivity.this, previewView);
                scanner.setOnScanResultCallback(CustomScanActivity.this);
                scanner.setPlayBeep(true);
                scanner.setVibrate(true);
                scanner.startCamera();

            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    ToastUtils2.showShort("请前往设置页面开启相机及存储权限");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void openPhotoPicker() {
        Intent getImageByAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getImageByAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 is the one onActivityResult checks for.
        startActivityForResult(getImageByAlbum, 2);
    }


    @SuppressLint("CheckResult")
    private void requestPhotoPermission() {
        PrivacyDialogUtil.INSTANCE.showPermissionDialog("权限申请", getString(R.string.privacy_storage_camera_scan), "scan_photo", new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean isAll) {
                openPhotoPicker();
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    ToastUtils2.showShort("权限永久被拒,请前往设置界面打开");
                    // After a permanent denial, the user is sent to the system permission screen.
                    XXPermissions.startPermissionActivity(CustomScanActivity.this, permissions);
                } else {
                    ToastUtils2.showShort("权限本次被拒");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    protected void bindListeners() {
        // Read before any scan result can arrive, because every result path checks it.
        scanType = getIntent().getStringExtra("type");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if("qr".equals(scanType)) {
                EventBus.getDefault().post(new NamedValue("scan_cancel", null));
            }
            finish();
        });
        findViewById(R.id.tv_photo).setOnClickListener(v -> {
            requestPhotoPermission();

        });
        // Does nothing until camera permission is granted and scanner exists; after that each tap
        // flips the torch.
        findViewById(R.id.ll_flash).setOnClickListener(v -> {
            if (scanner == null) {
                return;
            }
            flashOn = !flashOn;
            scanner.enableTorch(flashOn);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent is ignored, and the scanner screen stays open.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2) {
                handlePickedImage(data);
            }
        }

    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Unlike the picked-image path, this does not call finish(), so the activity stays open
        // after a camera result.
        if (!TextUtils.isEmpty(result.getText())) {
            if("qr".equals(scanType)) {
                EventBus.getDefault().post(new NamedValue("scan_suc", result.getText()));
            }else {
                AppNavigator.openUrl(result.getText());
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The system back key posts scan_cancel just as the back icon does, so a waiting web page
        // is always answered.
        if("qr".equals(scanType)) {
            EventBus.getDefault().post(new NamedValue("scan_cancel", null));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        bindListeners();
        requestCameraPermission();
    }


    @Override
    protected void onDestroy() {
        // scanner is null when camera permission was never granted, so it is released only if it
        // was created.
        if (null != scanner) {
            scanner.release();
        }
        super.onDestroy();
    }



    @Override
    public void onScanResultFailure() {

    }
}
