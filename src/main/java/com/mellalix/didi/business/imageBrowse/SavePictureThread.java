/*
 * Background thread that copies an image file into a "didibusiness/picture" folder on the SD card
 * as a .jpg. It reports back to ImageBrowserAct.resultHandler with code 2 when the target already
 * exists, code 1 with the target path on success, and code 0 on any exception. When the source
 * file is missing it returns without sending a message.
 */
package com.mellalix.didi.business.imageBrowse;

import android.os.Message;

import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class SavePictureThread extends Thread {
    final ImageBrowserAct activity;

    private final String sourcePath;

    SavePictureThread(ImageBrowserAct activity, String path) {
        this.activity = activity;
        this.sourcePath = path;
    }

    @Override
    public void run() {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            String sdcardpath = XmppFileHelper.getSDCardPath();
            // The folder is created on first use. mkdirs failing is not checked here; it surfaces
            // later when the output stream cannot be opened.
            String targetPath = sdcardpath + File.separator + "didibusiness/picture" + File.separator;
            File file = new File(targetPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String[] filesplit = this.sourcePath.split("/");
            String filename = filesplit[filesplit.length - 1];
            // Example: "abc1234.jpg.cach" loses "jpg", then "cach", then every ".", leaving
            // "abc1234", which becomes "abc1234.jpg". Every "jpg" and "." anywhere in the name is
            // removed as well.
            filename = filename.replace("-", "");
            filename = filename.replace("jpg", "");
            filename = filename.replace("cach", "");
            filename = filename.replace(".", "");
            targetPath = new StringBuilder().append(targetPath).append(filename)
                    .append(".jpg").toString();
            File file2 = new File(targetPath);
            // An existing file with the same name stops the copy, so the earlier saved picture is
            // never overwritten.
            if (file2.exists()) {
                this.activity.resultHandler.sendEmptyMessage(2);
                return;
            }
            File sourceFile = new File(this.sourcePath);
            if (!sourceFile.exists()) {
                return;
            }
            is = new FileInputStream(this.sourcePath);
            os = new FileOutputStream(targetPath);
            byte[] buff = new byte[1444];
            int byteCount = 0;
            int read;
            while ((read = is.read(buff)) != -1) {
                byteCount += read;
                os.write(buff, 0, read);
                // Each chunk is flushed right after it is written.
                os.flush();
            }
            is.close();
            os.close();
            Message msg = this.activity.resultHandler.obtainMessage();
            msg.obj = targetPath;
            msg.what = 1;
            // The target path travels in msg.obj so the handler can include it in the success
            // toast.
            this.activity.resultHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.resultHandler.sendEmptyMessage(0);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
