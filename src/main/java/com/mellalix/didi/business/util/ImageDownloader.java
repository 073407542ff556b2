package com.mellalix.didi.business.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.mellalix.didi.business.image.DiskCache;
import com.mellalix.didi.business.network.HttpUtil;
import com.mellalix.xmpp.core.helper.XmppFileHelper;

/**
 * Fetches the splash image in the background into the cache folder the splash is read from
 * (acme/ImgCache on the SD card), under DiskCache's file name for the URL.
 */
public class ImageDownloader implements Runnable {

	private final String url;

	public ImageDownloader(String url) {
		this.url = url;
		if (url != null && url.contains("/") && XmppFileHelper.getSDCardPath() != null) {
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		byte[] data = HttpUtil.httpGet(url);
		if (data == null || data.length == 0) {
			return;
		}
		File dir = new File(XmppFileHelper.getSDCardPath() + File.separator + "acme/ImgCache/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, new DiskCache(1).getCacheFileName(url));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
