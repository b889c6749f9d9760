// Stand-in for uCrop (LuckSiege fork): starts the crop screen for a source image and its options.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class UCrop {
    static UCropImageEngine imageEngine;
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable("source", source);
        extras.putParcelable("destination", destination);
    }

    // dataSource lists the images picked together; this crop screen crops the one source.
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    @SuppressWarnings("deprecation")
    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(extras), requestCode);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCropOutputPathDir(String dir) {
            bundle.putString("dir", dir);
        }

        public void setCropOutputFileName(String fileName) {
            bundle.putString("name", fileName);
        }

        // Limits zooming with fingers, which the crop screen here does not offer.
        public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt("maxWidth", width);
            bundle.putInt("maxHeight", height);
        }
    }
}
