/*
 * Stand-in for Android-Image-Cropper 2.x's CropImageActivity (the library is not served here; the
 * manifest declares this activity). It asks the system for an image (ACTION_GET_CONTENT, image/*),
 * writes a JPEG copy scaled down to fit inside the requested size into the app's cache, and returns
 * its file Uri with RESULT_OK, read by CropImage.getActivityResult. It shows no crop frame: the
 * whole image is kept. If nothing is picked or the image cannot be read it returns RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";
    private static final int PICK_IMAGE = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the picker is already open and its result still arrives here.
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No hay aplicación para elegir imágenes", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri copy = saveScaled(data.getData(),
                        getIntent().getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0),
                        getIntent().getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0));
                setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, copy));
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "No se pudo leer la imagen " + data.getData(), e);
            }
        }
        finish();
    }

    /**
     * Decodes the image (sampled down by powers of two while still at least the final size), scales
     * it to fit inside reqWidth x reqHeight keeping its proportions (never enlarging it; 0 keeps
     * its size) and writes it as a JPEG to a new file in the cache directory.
     */
    private Uri saveScaled(Uri source, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("No es una imagen");

        float scale = 1f;
        if (reqWidth > 0 && reqHeight > 0) {
            scale = Math.min(1f, Math.min((float) reqWidth / bounds.outWidth, (float) reqHeight / bounds.outHeight));
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) throw new IOException("No es una imagen");
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) throw new IOException("No se pudo abrir " + source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
