package com.mellalix.didi.business.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellalix.didi.business.network.HttpUtil;

/**
 * 下载图片
 */
public class BitmapDownloader {

	/**
	 * Null when the request fails or the body is not an image.
	 */
	public static Bitmap download(String url) {
		try {
			byte[] data = HttpUtil.httpGet(url);
			return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
