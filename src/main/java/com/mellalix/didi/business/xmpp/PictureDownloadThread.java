/*
 * Copies a cached picture into the didibusiness/picture folder on a background thread and reports
 * the outcome to the adapter's list handler. It sends 2 when the target already exists, 1 with the
 * new path when the copy finishes, and 0 when an exception occurs. If neither the target nor the
 * source file exists, no message is sent.
 */
package com.mellalix.didi.business.xmpp;

import android.os.Message;

import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class PictureDownloadThread extends Thread {
	final ChatMessageAdapter owner;
	private final String path;

	PictureDownloadThread(ChatMessageAdapter owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			String sdPath = XmppFileHelper.getSDCardPath()
					+ File.separator + "didibusiness/picture"
					+ File.separator;
			File sdDir = new File(sdPath);
			if (!sdDir.exists()) {
				sdDir.mkdirs();
			}
			String[] fileName = this.path.split("/");
			// The target name is the source's last path segment with "-", "jpg", "cach" and "."
			// removed, plus ".jpg", so "/x/abc-123.jpg" becomes "abc123.jpg".
			String fileNames = sdPath
					+ fileName[fileName.length - 1]
							.replace("-", "").replace("jpg", "")
							.replace("cach", "").replace(".", "")
					+ ".jpg";
			if (new File(fileNames).exists()) {
				this.owner.listHandler.sendEmptyMessage(2);
			} else {
				if (new File(this.path).exists()) {
					int bytesum = 0;
					int byteread = 0;
					InputStream is = new FileInputStream(this.path); // 读入原文件
					FileOutputStream fs = null;
					try {
						fs = new FileOutputStream(
								fileNames);
						byte[] buffer = new byte[1444];
						while ((byteread = is.read(buffer)) != -1) {
							bytesum += byteread; // 字节数 文件大小
							fs.write(buffer, 0, byteread);
							fs.flush();
						}
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							if (fs != null) {
								fs.close();
							}
						}
					}
					Message msg = this.owner.listHandler.obtainMessage();
					msg.obj = fileNames;
					msg.what = 1;
					this.owner.listHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.listHandler.sendEmptyMessage(0);
		}
	}
}
