package com.mellalix.xmpp.core.helper;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储（SD卡）路径与目录
 */
public class XmppFileHelper {

	/**
	 * SD卡已挂载时返回其根路径，否则返回null
	 */
	public static String getSDCardPath() {
		if (ExistSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void createFolderOnSDcard(String path) {
		if (path != null && ExistSDCard()) {
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}
}
