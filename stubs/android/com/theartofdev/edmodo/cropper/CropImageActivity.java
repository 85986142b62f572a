// Stand-in for CropImageActivity of the image-cropper library (com.theartofdev.edmodo:android-image-cropper), which
// no registry here serves. It crops the picture to the largest centred area of the asked aspect ratio (the whole
// picture when the ratio is not fixed), saves it as a JPEG in the cache and returns its Uri; it has no crop window to
// adjust. A picture that cannot be read returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (in.getCharSequenceExtra(CropImage.EXTRA_TITLE) != null)
            setTitle(in.getCharSequenceExtra(CropImage.EXTRA_TITLE));
        try (InputStream stream = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap picture = BitmapFactory.decodeStream(stream);
            if (picture == null)
                throw new IOException("Not a picture");
            int w = picture.getWidth(), h = picture.getHeight();
            if (in.getBooleanExtra(CropImage.EXTRA_FIXED, false)) {
                int x = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), y = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
                w = Math.min(w, picture.getHeight() * x / y);
                h = Math.min(h, w * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
