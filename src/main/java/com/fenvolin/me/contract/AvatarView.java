/*
 * View callbacks for a saved avatar file and its upload result.
 */
package com.fenvolin.me.contract;

import java.io.File;

import com.fenvolin.common.app.ViewTag;

public interface AvatarView extends ViewTag {
    void onAvatarSaved(File file);
    void onUploadResult(String ossPath, String url, String sizeInMB);
}
