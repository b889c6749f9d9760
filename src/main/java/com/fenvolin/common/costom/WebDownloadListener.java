/*
 * Answers a WebView download request by first showing a storage permission prompt through
 * PrivacyDialogUtil. Once that prompt reports a grant, it sends the download URL in an ACTION_VIEW
 * intent to another app instead of saving the file itself. Only the URL is used; the user agent,
 * content disposition, MIME type and length are ignored.
 */
package com.fenvolin.common.costom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.fenvolin.common.R;
import com.fenvolin.common.utils.PermissionCallback;
import com.fenvolin.common.utils.PrivacyDialogUtil;

import java.util.List;

public class WebDownloadListener implements DownloadListener {

    /**
     * Supplies both the prompt text and the context for starting the view intent, so it must still
     * be a live activity when a download begins.
     */
    private Activity activity;

    public WebDownloadListener(Activity activity) {
        this.activity = activity;
    }

    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Does nothing if no installed app can handle the URI.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the granted callback acts; a denial or a cancel leaves the download unhandled and
        // shows nothing further.
        PrivacyDialogUtil.INSTANCE.showPermissionDialog(
                "权限申请",
                activity.getString(R.string.privacy_storage_file_download),
                "web_download",
                new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The URL is captured from the outer call, so the grant opens the URL of
                        // the download that raised this prompt.
                        openInBrowser(url);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }
}
