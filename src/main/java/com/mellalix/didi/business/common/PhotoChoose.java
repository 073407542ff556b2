/*
 * Picks the photo source from the launching intent and returns the result to the caller through
 * that same intent. Camera shots come back as PNG bytes plus a file path, album picks as a list of
 * paths, and cancellations as RESULT_CANCELED with no data.
 */
package com.mellalix.didi.business.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class PhotoChoose extends PhotoActivity {

    int photoType = -1;
    
    int pictureNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 获取图片的存放方式，如果photoType= 0，则是拍照的，如果photoType=1，则是从相册获取的
        photoType = getIntent().getIntExtra("getphoto.key", -1);
        
        // 获取相册可以选择的最大数
        pictureNumber = getIntent().getIntExtra("pictrue_number", 1);

        // -1 means the "getphoto.key" extra was missing. Any value other than 0 and -1 opens the
        // album.
        if (photoType == -1) {
            finish();
            return;
        }

        if (photoType == 0) {
            startCamera();
        } else {
            startAlbum(pictureNumber);
        }
    }

    @Override
    protected void onPhotoTaken(String filePath, Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // bitmap is the 200x200 thumbnail from PhotoActivity, and PNG ignores the quality argument
        // of 100. The bytes replace the incoming int under "getphoto.key".
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] photoByte = bao.toByteArray();
        
        Intent intent = getIntent();
        intent.putExtra("getphoto.key", photoByte);
        intent.putExtra("getphoto.pathkey", filePath);
        
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onPhotosChosen(ArrayList pathList) {
        Intent intent = getIntent();
        intent.putExtra("getphoto.pathkey", pathList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCancelled() {
        setResult(RESULT_CANCELED);

        finish();
    }

}
