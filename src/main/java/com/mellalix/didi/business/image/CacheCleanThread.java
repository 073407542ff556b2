/*
 * Deletes each .cach file in the local image cache directory on its own thread.
 */
package com.mellalix.didi.business.image;

class CacheCleanThread extends Thread {

	public CacheCleanThread() {
	}

	@Override
	public void run() {
		super.run();

		DiskCache.deleteCacheFiles(DiskCache.getLocalCacheDir());
	}

}
