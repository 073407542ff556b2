/*
 * Worker thread for NewVersionService that streams the install package from the given URL into
 * /htCache/VersionCache on external storage. The thread writes the service's apkFile and progress
 * fields directly and reports to its updateHandler: what=3 with each whole-percent increase,
 * what=2 with the file when done, what=4 with an error string on any exception. The HTTP client's
 * connection manager is shut down whether or not the download succeeds.
 */
package com.mellalix.didi.business.service;

import android.os.Environment;
import android.os.Message;

import com.mellalix.didi.business.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新包下载线程
 * 
 * 
 */
class VersionDownloadThread extends Thread {
    private final String url;
    final NewVersionService service;

    VersionDownloadThread(NewVersionService newVersionService,String url) {
        super();
        service = newVersionService;
        this.url = url;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {

            HttpClient client = new DefaultHttpClient();
            try {

            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);

            HttpEntity entity = response.getEntity();

            // Content length taken from the response, used as the denominator for the percentage.
            long length = entity.getContentLength();

            InputStream is = entity.getContent();

            if (is != null) {
                FileOutputStream fos = null;
                try {
                File file = new File(Environment.getExternalStorageDirectory(), "/htCache/VersionCache");
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }

                service.apkFile = new File(Environment.getExternalStorageDirectory(), "/htCache/VersionCache/" + url.substring(url.lastIndexOf("/") + 1));

                // Any earlier file with the same name is replaced, so repeated downloads do not
                // append to old data.
                if (service.apkFile.exists()) {
                    // 删除旧文件
                    service.apkFile.delete();
                }
                // 创建新文件
                service.apkFile.createNewFile();
                BufferedInputStream bis = new BufferedInputStream(is);

                fos = new FileOutputStream(service.apkFile);

                BufferedOutputStream bos = new BufferedOutputStream(fos);

                byte[] buffer = new byte[1024];

                int len;

                long total = 0;
                // Copies in 1024-byte chunks until read returns -1 or the service sets cancelled.
                while ((len = bis.read(buffer)) != -1) {
                    if (service.cancelled) {
                        break;
                    }
                    bos.write(buffer, 0, len);

                    total += len;

                    // Whole-percent progress, e.g. total 512000 of length 1024000 gives 50.
                    int progr = (int) (((double) total / length) * 100);

                    // 如果进度与之前进度相等，则不更新，如果更新太频繁，否则会造成界面卡顿
                    if (progr - service.progress >= 1) {
                        service.progress = progr;
                        Message msg = service.updateHandler.obtainMessage(3, Integer.valueOf(progr));
                        service.updateHandler.sendMessage(msg);
                    }
                }
                bos.flush();
                bos.close();
                fos.flush();
                fos.close();
                is.close();
                bis.close();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
            }
            // Success is reported only when the loop ended without cancellation; a cancelled
            // download deletes its partial file and sends nothing.
            if (!service.cancelled) {
                Message msg = service.updateHandler.obtainMessage(2, service.apkFile);
                service.updateHandler.sendMessage(msg);
            } else {
                service.apkFile.delete();
            }
            } finally {
                // Shutdown sits in a finally block so the connection is released even when the
                // download throws.
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {
            Message msg = service.updateHandler.obtainMessage(4, service.getString(R.string.download_error));
            service.updateHandler.sendMessage(msg);
        } catch (IOException e) {
            Message msg = service.updateHandler.obtainMessage(4, service.getString(R.string.download_error));
            service.updateHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = service.updateHandler.obtainMessage(4, service.getString(R.string.download_error));
            service.updateHandler.sendMessage(msg);
        }
    }
}
