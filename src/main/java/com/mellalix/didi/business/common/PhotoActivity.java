/*
 * Base activity for getting photos. Subclasses call startCamera or startAlbum, and
 * onActivityResult turns the result into onPhotoTaken, onPhotosChosen or onCancelled. The camera
 * writes to a path from createImagePath kept in the static tempPath. On return, that file is
 * decoded, rewritten as JPEG, and a 200x200 thumbnail is passed on. Album results arrive as a list
 * of paths under "pic_list".
 */
package com.mellalix.didi.business.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.imageBrowse.album.PhotoAlbumActivity;
import com.mellalix.didi.business.security.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public abstract class PhotoActivity extends BaseActivity {

    final String logTag = "PhotoActivity";

    static DegreeState degreeState = DegreeState.DEGREE_ERROR;

    String imageCacheDir = "/hengtu/ImgCache/";

    static ArrayList picList;

    /**
     * Static, so the path set by startCamera is shared by every instance and read back in
     * onActivityResult for request code 9.
     */
    static String tempPath;

    CameraHelper cameraHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cameraHelper = new CameraHelper(this);
        cameraHelper.setResultCallback(resultCallback);
    }

    /**
     * Initialized as a field, so it is already set when onCreate hands it to cameraHelper.
     */
    ResultCallback resultCallback = new PhotoResultCallback(this);

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any code other than RESULT_OK, for either request, is reported as onCancelled, and so is
        // a camera result whose file can't be read.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                // An album result with null data triggers no callback at all, neither
                // onPhotosChosen nor onCancelled.
                if (data != null) {
                    try {
                        picList = data.getStringArrayListExtra("pic_list");
                        onPhotosChosen(picList);
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }
                }
            }

            if (requestCode == 9) {

                try {
                    Bitmap bitmap = BitmapDecoder.decode(tempPath);
                    // Overwrites the camera's file with the decoded bitmap at JPEG quality 60, so
                    // the path given to onPhotoTaken points to the recompressed image.
                    saveBitmap(tempPath, bitmap);
                    Bitmap thumb = thumbnail(bitmap);
                    onPhotoTaken(tempPath, thumb);
                    // The full bitmap is recycled only after onPhotoTaken returns, and only if the
                    // thumbnail is a different object, so the bitmap handed to the subclass stays
                    // usable.
                    if (bitmap != thumb && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                } catch (Exception e) {
                    System.gc();
                    // no picture could be read from the camera's file
                    onCancelled();
                }

            }

        } else {
            onCancelled();
        }

    }

    protected String createImagePath() {
        // imageCacheDir starts and ends with a slash, so with storage path /mnt/sdcard the result
        // has the form /mnt/sdcard/hengtu/ImgCache// followed by a number from 0 to 999, the
        // timestamp and .jpg.cach.
        String cachePath = getStoragePath() + imageCacheDir;

        File destDir = new File(cachePath);
        // A false return from mkdirs is ignored; null is returned only if mkdirs throws.
        if (!destDir.exists()) {
            try {
                destDir.mkdirs();
            } catch (Exception e) {
                return null;
            }
        }
        Random random = new Random();
        int ran = random.nextInt(1000);

        String tempPath = cachePath + "/" + ran + TimeUtil.getTimestamp()
                + ".jpg.cach";
        return tempPath;
    }

    private void saveBitmap(String path, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The whole JPEG is built in memory before the file is opened. The finally block closes
        // the stream even when write fails, and the IOException reaches the catch in
        // onActivityResult.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }

    private Bitmap thumbnail(Bitmap bitmap) {
        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
        return thumb;
    }

    protected void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempPath = createImagePath();
        // EXTRA_OUTPUT makes the camera app write the full picture to tempPath instead of
        // returning it in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, 9);
    }

    protected void startAlbum(int number) {
        Intent i = new Intent(PhotoActivity.this, PhotoAlbumActivity.class);
        i.putExtra("pic_number", number);
        startActivityForResult(i, 10);
    }

    protected abstract void onPhotoTaken(String filePath, Bitmap bitmap);

    protected abstract void onPhotosChosen(ArrayList pathList);

    protected abstract void onCancelled();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    protected String getStoragePath() {
        String sdcDir;
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// whether have SD card
        if (sdcardExist) {
            sdcDir = Environment.getExternalStorageDirectory().toString();
        } else {
            // Without mounted storage, the path becomes the first segment of the external storage
            // directory plus /sdcard-ext. Example: for /storage/emulated/0, indexOf("/", 1) is 8,
            // giving /storage/sdcard-ext.
            sdcDir = getExternalRoot().concat("/sdcard-ext");
        }
        return sdcDir;

    }

    private String getExternalRoot() {
        File file = Environment.getExternalStorageDirectory();
        String path = file.getAbsolutePath();
        path = path.substring(0, path.indexOf("/", 1));
        return path;
    }

}
