// Stand-in for uCrop's UCropActivity: with no crop frame to drag here, writes the whole image, scaled within the maximum size, to the output and returns it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Uri output;
    private int maxWidth, maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle x = getIntent().getExtras();
        Uri source = x.getParcelable("source");
        output = x.getString("dir") != null && x.getString("name") != null
                ? Uri.fromFile(new File(x.getString("dir"), x.getString("name"))) : x.getParcelable("destination");
        maxWidth = x.getInt("maxWidth");
        maxHeight = x.getInt("maxHeight");
        if (UCrop.imageEngine != null && maxWidth > 0 && maxHeight > 0)
            UCrop.imageEngine.loadImage(this, source, maxWidth, maxHeight, this::save);
        else try (InputStream in = getContentResolver().openInputStream(source)) {
            save(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            fail(e);
        }
    }

    private void save(Bitmap bitmap) {
        if (isFinishing()) return;
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (bitmap == null) throw new IOException("image could not be read");
            float scale = maxWidth > 0 && maxHeight > 0 ? Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight())) : 1f;
            Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // The format follows the output path's extension in this stub, while uCrop takes it
            // from its options, JPEG unless one is set.
            result.compress(String.valueOf(output.getPath()).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .putExtra("com.yalantis.ucrop.ImageWidth", result.getWidth()).putExtra("com.yalantis.ucrop.ImageHeight", result.getHeight()));
            finish();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        setResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        finish();
    }
}
