/*
 * Launches PictureSelector either for a camera shot or for single-image system gallery picking,
 * with cropping attached in both cases. Results reach the caller's ResultCallback<File> through
 * CameraResultListener or GalleryResultListener. Both methods return at once and the callback
 * fires later.
 */
package com.fenvolin.common.utils

import android.app.Activity
import android.os.Environment
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.widget.ResultCallback
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import java.io.File

/**
 * 拍照/相册选图工具类
 */
object ImagePicker {

    fun takeCamera(activity: Activity, callBack: ResultCallback<File>) {
        val selectionModel = PictureSelector.create(activity)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(CropFileEngineImpl())
            .setCameraImageFormat("png")
            .setCameraImageFormatForQ("png")
        // Camera shots go to the app's external Pictures directory, and the name temp<millis>.png
        // keeps each capture from overwriting the previous one.
        selectionModel.setOutputCameraDir(BaseApp.getBaseApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path)
            .setOutputCameraImageFileName("temp" + System.currentTimeMillis() + ".png")
            .forResult(CameraResultListener(callBack))
    }

    fun pickFromGallery(activity: Activity, callBack: ResultCallback<File>) {
        // Uses the system picker through forSystemResult, limited to one image.
        PictureSelector.create(activity)
            .openSystemGallery(SelectMimeType.ofImage())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setCropEngine(CropFileEngineImpl())
            .forSystemResult(GalleryResultListener(callBack))
    }

}
