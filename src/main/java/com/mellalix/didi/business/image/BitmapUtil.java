/*
 * Turns an image file into JPEG bytes of bounded size. compressImageFile and compressThumbnailFile
 * pick a KB cap and target dimensions from the file's byte count and whether Wi-Fi is active.
 * compressImage then decodes with a subsampling factor, and compressToMaxSize lowers JPEG quality
 * until the cap is met. A failed decode yields an empty array rather than null.
 */
package com.mellalix.didi.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.security.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil  {
	/**
	 * Divides the shorter side by its requested length and rounds, so a 3000x2000 image for
	 * 800x480 gives round(2000/480) = 4. The result can round to 0: a 900x200 image gives
	 * round(200/480) = 0, which decodeSampledBitmap raises to 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	static Bitmap decodeSampledBitmap(String pathName, int reqWidth,
			int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds pass decodes no pixels and returns null, but it fills outWidth and outHeight
		// for the sample size.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inJustDecodeBounds = false;
		int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		// 使用获取到的inSampleSize值再次解析图片
		try {
			// On OutOfMemoryError the result stays the null left by the bounds pass.
			bitmap = BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
		
		}

		return bitmap;
	}
	
	/**
	 * Encodes at quality 90, then, while the output exceeds maxSize KB (bytes divided by 1024,
	 * rounded down), re-encodes at 90, 80 and so on down to 0. The last attempt is kept even if it
	 * is still over the cap. A null bitmap or a maxSize of 0 or less gives an empty array.
	 */
	private static byte[] compressToMaxSize(Bitmap bitmap, int maxSize) {
		byte[] result = null;
		if (null != bitmap && maxSize > 0) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			int quality = 100;
			while ((bos.toByteArray().length / 1024) > maxSize && quality > 0) {
				quality -= 10;
				bos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			}
			result = bos.toByteArray();
		} else {
			result = new byte[0];
		}
		return result;
	}

	
		public static byte[] compressImage(String pathName, int maxSize,
				int reqWidth, int reqHieght) {
			byte[] result = null;
			// 获取原始图片的Bitmap，对图片的宽高进行第一次压缩
			Bitmap bitmap = decodeSampledBitmap(pathName, reqWidth, reqHieght);
			result = compressToMaxSize(bitmap, maxSize);
			
			if(
					(bitmap!=null&&bitmap.isRecycled()==false)){
					// The decoded bitmap is recycled once its bytes have been produced.
					bitmap.recycle();
					
					}
			return result;
		}
		
		public static byte[] compressImageFile(String filepath){
			byte[] data = new byte[0];
			try {
				long fileSize = FileUtils.getFileSize(new File(filepath));
				
				int maxSize = getCompressMaxKb(fileSize);
				
				int []size = getTargetDimensions(fileSize);
				data = BitmapUtil.compressImage(filepath,maxSize , size[0], size[1]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		public static byte[] compressThumbnailFile(String filepath){
			byte[] data = new byte[0];
			try {
				long fileSize = FileUtils.getFileSize(new File(filepath));
				
				int maxSize = getThumbnailMaxKb(fileSize);
				
				int []size = getTargetDimensions(fileSize);
				data = BitmapUtil.compressImage(filepath,maxSize , size[0], size[1]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		public static boolean isWifiConnected() {

			// No active network counts as not Wi-Fi, which selects the smaller caps and sizes.
			NetworkInfo info = ((ConnectivityManager) BusinessApplication.getInstance().getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		}

		
		/**
		 * Default 800 by 480, or 1024 by 640 above 4 MB. Off Wi-Fi, three size bands override
		 * that: a 1.5 MB file gives 120 by 160. A size exactly on a bound, such as 1 MB, matches
		 * no band and keeps the default.
		 */
		public static int[] getTargetDimensions(long fileSize) {
			int[] val = {800,480};
			if (fileSize > 1024 * 1024 * 4) {
				val[0] = 1024;
				val[1] = 640;
			} 

			if (!isWifiConnected()) {
				if (fileSize > 1024 * 512 && fileSize < 1024 * 1024) {
					val[0] = 220;
					val[1] = 300;
				} else if (fileSize > 1024 * 1024 && fileSize < 1024 * 1024 * 2) {
					val[0] = 120;
					val[1] = 160;
				} else if (fileSize > 1024 * 1024 * 2 ) {
					val[0] = 140;
					val[1] = 180;
				} 
			}
			
			return val;
		}

		/**
		 * Caps in KB by size band, the Wi-Fi value first: a 100 KB file gives 64 on Wi-Fi and 22
		 * otherwise. The bands use strict bounds, so a size exactly at 64 KB or any other bound
		 * falls to the last branch (200 or 48).
		 */
		private static int getThumbnailMaxKb(long fileSize) {
			int result = 0;
			
			if(fileSize < 64 * 1024 ){
				result = isWifiConnected() ? 42: 20;
			}else if (fileSize > 64 * 1024 && fileSize < 128 * 1024) {
				result = isWifiConnected() ? 64: 22;
			} else if (fileSize > 128 * 1024 && fileSize < 256 * 1024) {
				result = isWifiConnected() ? 72: 24;
			} else if (fileSize > 256 * 1024 && fileSize < 512 * 1024) {
				result = isWifiConnected() ? 80: 32;
			} else if (fileSize > 512 * 1024 && fileSize < 1024 * 1024) {
				result = isWifiConnected() ? 108: 36;
			}  else if (fileSize > 1024 * 1024 && fileSize < 1024 * 1024 * 2) {
				result = isWifiConnected() ? 120: 42;
			}else if (fileSize > 1024 * 1024 * 2&& fileSize < 1024 * 1024 * 4) {
				result = isWifiConnected() ? 160: 48;
			}else{
				result = isWifiConnected() ? 200: 48;
			}
								
			return result;
		}
		
		/**
		 * Uses the same band scheme, except that under 64 KB on Wi-Fi the cap is the file's own
		 * size in KB: 40,000 bytes gives 39. Below 1024 bytes that cap is 0, and compressToMaxSize
		 * then returns an empty array.
		 */
		private static int getCompressMaxKb(long fileSize){
			int result = 0;
			
			if(fileSize < 64 * 1024 ){
				result = isWifiConnected() ? (int)fileSize/1024: 20;
			}else if (fileSize > 64 * 1024 && fileSize < 128 * 1024) {
				result = isWifiConnected() ? 64: 22;
			} else if (fileSize > 128 * 1024 && fileSize < 512 * 1024) {
				result = isWifiConnected() ? 92: 24;
			}else if (fileSize > 512 * 1024 && fileSize < 1024 * 1024) {
				result = isWifiConnected() ? 108: 32;
			}else if (fileSize > 1024 * 1024 && fileSize < 1024 * 1024 * 2) {
				result = isWifiConnected() ? 120: 36;
			}else if (fileSize > 1024 * 1024 * 2&& fileSize < 1024 * 1024 * 4) {
				result = isWifiConnected() ? 160: 42;
			}else{
				result = isWifiConnected() ? 200: 48;
			}
								
			return result;
		}
		
}
