/*
 * Shows remote images in ImageViews through one shared instance. A lookup first checks the memory
 * cache under a "sizeType:url" key; on a miss the view is queued, and the queue is flushed to a
 * thread pool unless loading is paused. Each pool task runs loadBitmap, which falls back from
 * memory to the SD-card ImgCache directory and then to a download, and posts the result to a
 * Handler bound to the caller's thread. That handler sets the bitmap only if the view's tag still
 * equals the requested url, and shows a placeholder on failure.
 */
package com.mellalix.didi.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	private Context context;

	private MemoryCache memoryCache;

	private DiskCache diskCache;

	/**
	 * Views waiting for a load, keyed by the string of each view's hash code, so queuing the same
	 * view again replaces its entry; the url travels in the view's tag. Access is guarded by
	 * synchronizing on the map itself.
	 */
	private Map pendingViews;

	private ExecutorService executor;

	/**
	 * Target decode size kept in static fields, so every caller shares it; both 0 makes the disk
	 * cache decode at full size.
	 */
	public static class ImageSize {
		public static int width;

		public static int height;

		public static void reset() {
			width = 0;
			height = 0;
		}
	}

	private Bitmap placeholderBitmap;

	/**
	 * Listener of the most recent displayImage call; submitLoadTask copies it into each handler,
	 * so views flushed together all report to whichever listener was set last.
	 */
	ImageLoadListener listener = null;

	private boolean autoLoad = true;

	private String logTag = "AsyncImageLoader";

	private ImageLoader.ImageSizeType sizeType = ImageLoader.ImageSizeType.SMALL;

	private AsyncImageLoader(Context context) {
		this.context = context;

		int threadNumber = Runtime.getRuntime().availableProcessors();

		executor = Executors.newCachedThreadPool();

		memoryCache = new MemoryCache(context);
		diskCache = new DiskCache(1);
		pendingViews = new HashMap();
	}

	public void setSizeType(ImageLoader.ImageSizeType sizeType) {
		this.sizeType = sizeType;
	}

	/**
	 * Builds the instance once from the application object, not the argument. On every call it
	 * turns loading back on, zeroes the target size and restores SMALL, so setTargetSize and
	 * setSizeType must follow getInstance.
	 */
	public static AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader(BusinessApplication.getApp());
		}

		instance.autoLoad = true;
		ImageSize.reset();
		instance.sizeType = ImageLoader.ImageSizeType.SMALL;
		return instance;
	}

	public DiskCache getDiskCache() {
		return diskCache;
	}

	public void pauseLoading() {
		autoLoad = false;
	}

	public void resumeLoading() {
		autoLoad = true;
		loadPendingImages();
	}

	public void setTargetSize(int width, int height) {
		ImageSize.width = width;
		ImageSize.height = height;
	}

	/**
	 * Drops queued views and the listener but keeps cached bitmaps; destroy also empties memory,
	 * trims the disk directory and shuts the pool, and the next getInstance builds a new instance.
	 */
	public void clearCache() {
		synchronized (pendingViews) {
			pendingViews.clear();
		}
		ImageSize.reset();
		listener = null;
	}

	public void destroy() {
		clearCache();
		memoryCache.clear();
		diskCache.trimCache();
		executor.shutdown();
		instance = null;
		System.gc();
	}

	public void displayImage(String url, ImageView imageView) {
		if (url == null || url.equals("") || url.equals("null") ) {
			return;
		}
		this.listener = null;

		Bitmap bitmap = memoryCache.get(sizeType.toString() + ":" + url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			synchronized (pendingViews) {
				// The handler compares against this tag, so a recycled view given a new url
				// discards the older result.
				imageView.setTag(url);
				pendingViews.put(Integer.toString(imageView.hashCode()),
						imageView);
			}
			if (autoLoad) {
				loadPendingImages();
			}
		}
	}

	public void displayImage(String url, ImageView imageView,
			ImageLoadListener listener) {
		this.listener = listener;

		if (url == null || url.equals("")|| url.equals("null") ) {
			return;
		}
		// onLoadStart fires only for a usable url, and a memory hit reports success at once
		// without creating a task.
		this.listener.onLoadStart();

		Bitmap bitmap = memoryCache.get(sizeType.toString() + ":" + url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			
			this.listener.onLoadSuccess(bitmap);
		} else {
			synchronized (pendingViews) {
				imageView.setTag(url);
				pendingViews.put(Integer.toString(imageView.hashCode()),
						imageView);
			}
			if (autoLoad) {
				loadPendingImages();
			}
		}
	}

	/**
	 * Holds the lock for the whole flush, so views added by other threads wait and land in the
	 * emptied map.
	 */
	private void loadPendingImages() {
		synchronized (pendingViews) {
			Iterator itr = pendingViews.values().iterator();

			while (itr.hasNext()) {
				ImageView imageView = (ImageView) itr.next();
				if (imageView != null && imageView.getTag() != null) {
					submitLoadTask((String) imageView.getTag(), imageView);
				}
			}

			pendingViews.clear();
		}
	}

	private void submitLoadTask(String url, ImageView imageView) {
		// A pool shut down by destroy is replaced, so a caller still holding this object can keep
		// loading.
		if (executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		// The no-argument Handler constructor binds to the looper of the thread running this call,
		// the one that called displayImage or resumeLoading, so handleMessage runs there.
		executor.submit(new BitmapLoadTask(new ViewUpdateHandler(url, imageView,
				listener), url));
	}

	private synchronized Bitmap loadBitmap(String url) {
		// First try to find the bitmap in memoryCache
		Bitmap bitmap = memoryCache.get(sizeType.toString() + ":" + url);
		if (bitmap == null) {
			// Then try to find it in fileCache
			bitmap = diskCache.getBitmap(1, sizeType.toString() + ":" + url,
					ImageSize.width, ImageSize.height, null);
			if (bitmap == null) {
				// Not in fileCache: fetch it
				Bitmap downloaded = BitmapDownloader.download(url);
				if (downloaded != null) {
					// Without an SD card nothing goes to disk; the download is scaled in memory to
					// the target size.
					if (!XmppFileHelper.ExistSDCard()) {
						bitmap = BitmapDecoder.scale(downloaded, ImageSize.width,
								ImageSize.height);
					} else {
						// With a card the full download is written as a JPEG and read back scaled;
						// if that read fails, the unscaled download is used.
						diskCache.putBitmap(1, downloaded, sizeType.toString()
								+ ":" + url);
						bitmap = diskCache.getBitmap(1, sizeType.toString()
								+ ":" + url, ImageSize.width, ImageSize.height,
								null);
						if (bitmap == null) {
							bitmap = downloaded;
						}
					}
					// Save the bitmap in memoryCache
					memoryCache.put(sizeType.toString() + ":" + url, bitmap);
				}
			} else {
				memoryCache.put(sizeType.toString() + ":" + url, bitmap);
			}
		}
		return bitmap;
	}

	private class BitmapLoadTask implements Callable {

		private String url;

		private Handler handler;

		public BitmapLoadTask(Handler handler, String url) {
			this.url = url;

			this.handler = handler;
		}

		@Override
		public Object call() throws InterruptedException {
			return loadAndNotify();
		}

		public String loadAndNotify() throws InterruptedException {
			// An interrupt during the pause ends the task with no message, so the view keeps its
			// current image.
			Thread.sleep(5);

			Message message = new Message();

			message.obj = loadBitmap(url);

			// A failed load sends a null result, so the handler shows the placeholder.
			handler.sendMessage(message);

			return url;
		}
	}

	private class ViewUpdateHandler extends Handler {

		String url;
		ImageView imageView;
		ImageLoadListener listener;

		public ViewUpdateHandler(String url, ImageView imageView,
				ImageLoadListener listener) {
			this.url = url;
			this.imageView = imageView;
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message message) {

			if (imageView.getTag().equals(url)) {
				if (message.obj != null) {
					Bitmap temp = (Bitmap) message.obj;
					imageView.setImageBitmap(temp);

					if (listener != null) {
						listener.onLoadSuccess(temp);
					}
				} else {
					// The placeholder is decoded once from the launcher icon and reused for every
					// later failure.
					if (placeholderBitmap == null) {
						placeholderBitmap = BitmapDecoder.decodeResource(context, R.drawable.ic_launcher);
					}

					imageView.setImageBitmap(placeholderBitmap);

					if (listener != null) {
						listener.onLoadFailure();
					}
				}
			}
		}
	}
}
