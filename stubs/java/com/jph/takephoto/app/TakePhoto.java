// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto (no registry here serves it).
// Holds only the members the app calls. It starts the system gallery or camera for a result,
// copies the image that comes back (a content or file Uri, or the camera's "data" Bitmap) into
// the file of the Uri it was given, and hands that path to the fragment's takeSuccess. It neither
// crops nor compresses.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {

    private static final int REQUEST_GALLERY = 1001;
    private static final int REQUEST_CAPTURE = 1002;

    private final TakePhotoFragment fragment;
    /** Where the picked image goes: the Uri of the last pick request. */
    private Uri outPutUri;

    TakePhoto(TakePhotoFragment fragment) {
        this.fragment = fragment;
    }

    /** Accepted and ignored: the stand-in hands over the image as picked. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    /** The crop options are ignored: the stand-in does not crop. */
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_GALLERY, outPutUri);
    }

    /**
     * The crop options are ignored. No EXTRA_OUTPUT is passed (a file Uri there is refused or
     * rewritten by the system), so the camera returns the picture as a Uri or as its "data" Bitmap.
     */
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        start(intent, REQUEST_CAPTURE, outPutUri);
    }

    private void start(Intent intent, int requestCode, Uri outPutUri) {
        this.outPutUri = outPutUri;
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fragment.takeFail(resultFor(outPutUri), "No app to pick the image: " + e.getMessage());
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            fragment.takeCancel();
            return;
        }
        TResult result = resultFor(outPutUri);
        if (resultCode != Activity.RESULT_OK) {
            fragment.takeFail(result, "Picking the image failed");
            return;
        }
        File outFile = new File(outPutUri.getPath());
        Uri source = data == null ? null : data.getData();
        Bitmap bitmap = data == null ? null : data.<Bitmap>getParcelableExtra("data");
        try {
            if (source != null) {
                copy(source, outFile);
            } else if (bitmap != null) {
                save(bitmap, outFile);
            } else {
                fragment.takeFail(result, "No image was returned");
                return;
            }
        } catch (IOException e) {
            fragment.takeFail(result, e.getMessage());
            return;
        }
        fragment.takeSuccess(result);
    }

    private void copy(Uri source, File outFile) throws IOException {
        InputStream in = fragment.getContext().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            OutputStream out = new FileOutputStream(outFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void save(Bitmap bitmap, File outFile) throws IOException {
        OutputStream out = new FileOutputStream(outFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private static TResult resultFor(Uri outPutUri) {
        return new TResult(new TImage(outPutUri.getPath()));
    }
}
