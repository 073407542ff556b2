package com.mellalix.didi.business.common;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how a camera photo is turned (its EXIF orientation) and reports it to the callback.
 */
class CameraHelper {
	final PhotoActivity activity;
	private ResultCallback resultCallback;

	CameraHelper(PhotoActivity activity) {
		this.activity = activity;
	}

	void setResultCallback(ResultCallback callback) {
		resultCallback = callback;
	}

	void readDegree(String path) {
		DegreeState degree;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = DegreeState.DEGREE_90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = DegreeState.DEGREE_180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = DegreeState.DEGREE_270;
					break;
				default:
					degree = DegreeState.DEGREE_0;
			}
		} catch (IOException e) {
			degree = DegreeState.DEGREE_ERROR;
		}
		if (resultCallback != null) {
			resultCallback.onDegreeResult(degree);
		}
	}
}
