package com.mellalix.didi.business.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps kept in memory by key, least recently used dropped first, within an eighth of the
 * app's memory class.
 */
public class MemoryCache {

	private LruCache<String, Bitmap> cache;

	public MemoryCache(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am != null ? am.getMemoryClass() : 16;
		cache = new LruCache<String, Bitmap>(1024 * 1024 * memoryClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public Bitmap get(String key) {
		return key == null || cache == null ? null : cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && cache != null) {
			cache.put(key, bitmap);
		}
	}

	public void clear() {
		if (cache != null) {
			cache.evictAll();
		}
	}

	/** Empties the cache for good; later puts are ignored. */
	public void release() {
		clear();
		cache = null;
	}
}
