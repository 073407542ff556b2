package com.mellalix.didi.business.image;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from files, resources and drawables: whole, sampled down near a target size (to save
 * memory), or scaled to fit one. A decode that runs out of memory gives null.
 */
public class BitmapDecoder {

	/** The whole image of a file. */
	public static Bitmap decode(String path) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap decodeFile(String path) throws FileNotFoundException {
		return decode(path);
	}

	/** Sampled down by a power that keeps it near width x height. */
	public static Bitmap decodeSampled(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		return BitmapUtil.decodeSampledBitmap(path, width, height);
	}

	public static Bitmap decodeSampledBitmap(String path, int width, int height) {
		return decodeSampled(path, width, height);
	}

	public static Bitmap decodeBitmap(String path, int width, int height) {
		return decodeSampled(path, width, height);
	}

	public static Bitmap decode(String path, int width, int height) {
		return decodeSampled(path, width, height);
	}

	/** Sampled, then scaled to fit within width x height. */
	public static Bitmap decodeScaled(String path, int width, int height) {
		Bitmap bitmap = decodeSampled(path, width, height);
		return bitmap == null ? null : scale(bitmap, width, height);
	}

	/** Scales down to fit within width x height, keeping the aspect ratio. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		float ratio = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		if (ratio >= 1f) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap fromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
