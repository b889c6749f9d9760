/*
 * Adapts a PictureSelector camera result to a ResultCallback<File>: cancellation or a null or
 * empty result list reports failure, otherwise the first item's path becomes the success File.
 */
package com.fenvolin.common.utils

import com.fenvolin.common.widget.ResultCallback
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File
import java.util.ArrayList

class CameraResultListener(private val callBack: ResultCallback<File>) :
    OnResultCallbackListener<LocalMedia> {

    override fun onCancel() {
        callBack.onFailure("", "")
    }

    override fun onResult(result: ArrayList<LocalMedia>?) {
        if (result.isNullOrEmpty()) {
            callBack.onFailure("", "")
            return
        }
        // Only the first entry is used; cutPath is the crop output path, since the picker is
        // configured with a crop engine.
        result[0].run {
            val path = cutPath
            callBack.onSuccess(File(path))
        }
    }
}
