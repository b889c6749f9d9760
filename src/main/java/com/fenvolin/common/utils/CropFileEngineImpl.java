/*
 * Starts a UCrop crop screen from a fragment for the picture selector's CropFileEngine hook. Each
 * start builds fresh options, so every crop gets its own time-stamped PNG name. It also plugs in a
 * Glide-backed image engine that UCrop uses for small previews and for decoding the bitmap it
 * crops. The result returns to the fragment under the given request code.
 */
package com.fenvolin.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvolin.common.app.BaseApp;
import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

public class CropFileEngineImpl implements CropFileEngine {

    private UCrop.Options buildCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // Output goes to the app's external Pictures directory, named crop followed by the current
        // millisecond time and .png.
        options.setCropOutputPathDir(BaseApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        options.setCropOutputFileName("crop" + System.currentTimeMillis() + ".png");
        options.setMaxScaleMultiplier(100);
        // Caps the saved image at 480 by 480 pixels, whatever the source size.
        options.withMaxResultSize(480, 480);
        return options;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        UCrop.Options options = buildCropOptions();
        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Skips the preview when no context is given, since Glide.with needs one. Previews
                // are decoded at 180 by 180.
                if (context == null) {
                    return;
                }
                Glide.with(context).load(url).override(180, 180).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .override(maxWidth, maxHeight)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                // Hands the decoded bitmap, already limited to maxWidth by
                                // maxHeight, to UCrop's callback if one was given.
                                if (call != null) {
                                    call.onCall(resource);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                // When Glide clears the target, the callback receives null, so
                                // UCrop must cope with a missing bitmap.
                                if (call != null) {
                                    call.onCall(null);
                                }
                            }
                        });
            }
        });
        // requireActivity throws if the fragment is not attached, so start only while it is
        // attached.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }
}
