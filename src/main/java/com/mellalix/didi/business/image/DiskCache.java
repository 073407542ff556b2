/*
 * Stores bitmaps as JPEG files on external storage, in a directory chosen per call by
 * locationType: 0 for LocalImgCache, anything else for ImgCache. File names come from the last two
 * path segments of the key plus ".cach", with an optional prefix in front. A successful read
 * touches the file, and trimming sorts by modification time, so the least recently read files go
 * first. Writes are skipped when less than 10 MB of external storage is free.
 */
package com.mellalix.didi.business.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {
	private int cacheType = 0;

	public DiskCache(int cacheType) {
		this.cacheType = cacheType;
	}

	/**
	 * Orders files oldest first by modification time.
	 */
	private static class LastModifiedComparator implements Comparator {

		public LastModifiedComparator() {
		}

		@Override
		public int compare(Object file1, Object file2) {
			return compareLastModified((File) file1, (File) file2);
		}

		public int compareLastModified(File file1, File file2) {
			return file1.lastModified() <= file2.lastModified() ? ((file1.lastModified() != file2.lastModified()) ? -1
					: 0)
					: 1;
		}
	}

	public void trimCache() {
		trimCacheDir(getCacheDir());
	}

	public static void startCleanupThread() {
		CacheCleanThread thread = new CacheCleanThread();

		// start the thread.
		thread.start();
	}

	/**
	 * When width and height are both non-zero the file is decoded scaled. Otherwise it is decoded
	 * in full, and if that fails the key itself is tried as a file path. A file that exists but
	 * decodes to nothing is deleted, so the next call misses and the caller reloads the image.
	 */
	public Bitmap getBitmap(int locationType, String url, int width, int height, String prefix) {
		String filename = getCacheFileName(url);

		if (prefix != null) {
			filename = prefix + filename;
		}
		String cacheDir = "";
		if (locationType == 0) {
			cacheDir = getLocalCacheDir();
		} else {
			cacheDir = getCacheDir();
		}
		String imagePath = cacheDir + "/" + filename;

		File imageFile = new File(imagePath);

		if (imageFile.exists()) {

			Bitmap bitmap = null;
			
			if (width != 0 && height != 0) {
				bitmap = BitmapDecoder.decodeScaled(imagePath, width, height);
			} else {
				try {
					bitmap = BitmapDecoder.decode(imagePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(url);
				}

			}
			if (bitmap != null) {
				touch(imagePath);
				return bitmap;
			}

			imageFile.delete();
		}

		return null;
	}

	/**
	 * Writes nothing when the bitmap is null or free space is under 10 MB. An existing file of the
	 * same name is overwritten, and I/O errors are swallowed.
	 */
	public void putBitmap(int locationType, Bitmap bitmap, String url) {
		if (bitmap != null && 10 <= getAvailableMegabytes()) {
			String filename = getCacheFileName(url);
			String cacheDir = "";
			if (locationType == 0) {
				cacheDir = getLocalCacheDir();
			} else {
				cacheDir = getCacheDir();
			}
			File dirFile = new File(cacheDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File outFile = new File(cacheDir + "/" + filename);
			OutputStream out = null;
			try {
				outFile.createNewFile();
				out = new FileOutputStream(outFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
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

	/**
	 * Like putBitmap, but puts prefix in front of the file name, matching the prefix argument of
	 * getBitmap, and prints I/O errors.
	 */
	public void putOriginalBitmap(int locationType, Bitmap bitmap, String url, String prefix) {

		if (bitmap != null && 10 <= getAvailableMegabytes()) {
			String file = getCacheFileName(url);
			String filename = prefix + file;
			System.out.println("saveOriginealBitmap filename url=" + filename);
			String cacheDir = "";
			if (locationType == 0) {
				cacheDir = getLocalCacheDir();
			} else {
				cacheDir = getCacheDir();
			}

			File dirFile = new File(cacheDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File outFile = new File(cacheDir + "/" + filename);
			OutputStream out = null;
			try {
				outFile.createNewFile();
				out = new FileOutputStream(outFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	// 获取sdcard可用空间(MB)
	private static int getAvailableMegabytes() {
		// Free space of the external storage root in whole MB: 2,560 available blocks of 4,096
		// bytes gives 10.
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeMB = ((double) statFs.getAvailableBlocks() * (double) statFs
				.getBlockSize()) / (double) 1024 / (double) 1024;
		return (int) sdFreeMB;
	}

	/**
	 * Strips hyphens and joins the last two "/" segments. The key must split into at least two
	 * segments, otherwise the indexing throws.
	 */
	public String getCacheFileName(String path) {
		String[] pathSegment = path.replace("-", "").split("/");
		return pathSegment[pathSegment.length - 2]
				+ pathSegment[pathSegment.length - 1]
				+ ".cach";
	}

	public String getCacheDir() {
		return XmppFileHelper.getSDCardPath() + File.separator
				+ "examplesoft/ImgCache/";
	}

	public static String getLocalCacheDir() {

		return XmppFileHelper.getSDCardPath() + File.separator
				+ "examplesoft/LocalImgCache/";
	}

	/**
	 * Returns true when the directory is missing or after its .cach files are deleted, and false
	 * if external storage is not mounted.
	 */
	static boolean deleteCacheFiles(String localPath) {
		boolean result = false;
		File[] fileList = new File(localPath).listFiles();
		if (fileList == null) {
			result = true;
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			for (int i = 0, count = fileList.length; i < count; i++) {

				if (fileList[i].getName().contains(".cach")) {
					fileList[i].delete();
				}

			}
			result = true;
		}
		return result;
	}

	/**
	 * Acts when the .cach files total more than 10 MB or free space is under 10 MB. It then sorts
	 * all entries oldest first and deletes the .cach files among the oldest floor(0.4 n): 10
	 * entries remove up to 4. Returns true only when more than 10 MB is free afterwards or the
	 * directory is missing.
	 */
	private static boolean trimCacheDir(String imageRootPath) {

		boolean result = false;

		File[] fileList = new File(imageRootPath).listFiles();

		if (fileList == null) {
			result = true;
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 文件大小
			int dirSize = 0;
			for (int i = 0, count = fileList.length; i < count; i++) {

				if (fileList[i].getName().contains(".cach")) {
					dirSize += fileList[i].length();
				}

			}
			// 如果大小超过10M或SD卡可用空间低于10MB时，清理最旧的文件
			if (dirSize > 1024 * 1024 * 10
					|| 10 > getAvailableMegabytes()) {

				int removeFactor = (int) (0.40 * fileList.length + 1);

				Arrays.sort(fileList, new LastModifiedComparator());

				// Entries without .cach in their name are counted in that range but kept.
				for (int i = 0; i < removeFactor - 1; i++) {
					if (fileList[i].getName().contains(".cach")) {
						fileList[i].delete();
					}

				}

			}

			if (getAvailableMegabytes() > 10) {
				result = true;
			}

		}

		return result;
	}

	/**
	 * Marks the file as just used, so trimming keeps it longer.
	 */
	public void touch(String filepath) {
		long newModifiedTime = System.currentTimeMillis();
		File file = new File(filepath);
		file.setLastModified(newModifiedTime);
	}

}
