/*
 * Displays images decoded from the url string itself, which is passed to BitmapDecoder the way
 * DiskCache passes file paths. Lookups go from memory to disk to the source through the same
 * queue-and-flush flow as AsyncImageLoader. Results are saved in LocalImgCache with the size type
 * put in front of each file name. ImageSizeType supplies the "big" or "small" part of every cache
 * key in both loaders. After destroy, the queue and the pool are rebuilt on next use.
 */
package com.mellalix.didi.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.mellalix.didi.business.BusinessApplication;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	/**
	 * Shared static target size, separate from AsyncImageLoader.ImageSize; zero in either field
	 * means loadBitmap decodes at full size.
	 */
	public static class ImageSize {
		public static int width;

		public static int height;

		public static void reset() {
			width = 0;
			height = 0;
		}
	}

	/**
	 * toString returns the label, so keys read "small:<url>" or "big:<url>", and the same label
	 * prefixes disk file names.
	 */
	public enum ImageSizeType {
		BIG("big"), SMALL("small");

		String label;

		ImageSizeType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private static ImageLoader instance;

	private MemoryCache memoryCache;

	private DiskCache diskCache;

	private Map pendingViews;

	private ExecutorService executor;

	private boolean autoLoad = true;

	private String logTag = "AsyncImageLoader";
	
	ImageLoadListener listener = null;

	private ImageSizeType sizeType = ImageSizeType.SMALL;

	private ImageLoader(Context context) {

		executor = Executors.newCachedThreadPool();
		memoryCache = new MemoryCache(context);
		System.out.println("init memeCache oj = "+memoryCache.toString());
		diskCache = new DiskCache(0);
		
		pendingViews = new HashMap();
	}

	public void setSizeType(ImageSizeType sizeType) {
		this.sizeType = sizeType;
	}

	/**
	 * Re-enables loading and zeroes the target size on every call, but leaves sizeType alone, so a
	 * BIG setting carries over to later callers.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader(BusinessApplication.getApp());
		}

		instance.autoLoad = true;
		ImageSize.reset();
		
		return instance;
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

	public void clearCache() {
		ImageSize.reset();
	}

	/**
	 * Shuts the pool, drops the queue and releases the memory cache, then clears the instance.
	 * displayImage, loadPendingImages and submitLoadTask rebuild the queue and the pool if a
	 * caller still holds this object.
	 */
	public void destroy() {
		if (executor != null) {
			executor.shutdown();
		}
		if (pendingViews != null) {
			pendingViews.clear();
			pendingViews = null;
		}
		memoryCache.clear();
		memoryCache.release();
		instance = null;

		System.gc();
	}

	public void displayImage(String url, ImageView imageView) {
		if (url == null || url.equals("")) {
			return;
		}
		if(memoryCache == null ){
			memoryCache = new MemoryCache(BusinessApplication.getInstance());
		}

		Bitmap bitmap = memoryCache.get(sizeType.toString() + ":" + url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (pendingViews == null) {
				pendingViews = new HashMap();
			}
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

	public void displayImage(String url, ImageView imageView,
			ImageLoadListener listener) {
		System.out.println("addTask() url="+url);

		this.listener = listener;
		
		// onLoadStart fires before the url check, so an empty url reports a start and nothing
		// after it.
		this.listener.onLoadStart();
		
		if (url == null || url.equals("")) {
			return;
		}
		
		if(memoryCache == null ){
			memoryCache = new MemoryCache(BusinessApplication.getInstance());
		}

		Bitmap bitmap = memoryCache.get(sizeType.toString() + ":" + url);
		System.out.println("addTask() add url="+sizeType.toString() + ":" + url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			this.listener.onLoadSuccess(bitmap);
		} else {
			if (pendingViews == null) {
				pendingViews = new HashMap();
			}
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
	 * Submits one task per tagged view, then empties the queue while still holding its lock.
	 */
	private void loadPendingImages() {
		if (pendingViews == null) {
			pendingViews = new HashMap();
		}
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
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		executor.submit(new BitmapLoadTask(new ViewUpdateHandler(url, imageView),
				url));
	}

	/**
	 * Synchronized, so loads run one at a time. The key "small:/sdcard/DCIM/a.jpg" maps to the
	 * file "smallDCIMa.jpg.cach" in LocalImgCache. On a miss the source is decoded, scaled when
	 * both target sides are set, and saved under that same name so the next lookup hits.
	 */
	private synchronized Bitmap loadBitmap(String url) {
		// First try to find the bitmap in memoryCache
		Bitmap bitmap = memoryCache.get(sizeType.toString() + ":" + url); 
		System.out.println("getBitmap() url="+url);
		if (bitmap == null) {
			// Then try to find it in fileCache
			bitmap = diskCache.getBitmap(0, sizeType.toString() + ":" + url, ImageSize.width, ImageSize.height,sizeType.toString())	;		
			
			if (bitmap == null) {
				System.out.println("bitmap from fileCache is null = ");
				// Not in fileCache: decode it from the source
				if (ImageSize.width != 0 && ImageSize.height != 0) {
					bitmap = BitmapDecoder.decodeScaled(url,ImageSize.width, ImageSize.height);
				} else {
					try {
						bitmap = BitmapDecoder.decode(url);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					diskCache.putOriginalBitmap(0, bitmap, sizeType.toString() + ":"
							+ url,sizeType.toString());

					// Save the bitmap in memoryCache
					memoryCache.put(sizeType.toString() + ":" + url, bitmap);
				}
			}else {
				System.out.println("bitmap from fileCache not null = ");
				memoryCache.put(sizeType.toString() + ":" + url, bitmap);
				System.out.println("bitmap from mem=" + memoryCache.get(sizeType.toString() + ":" + url));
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
			// An interrupt during the pause ends the task without a message.
			Thread.sleep(5);

			Message message = new Message();

			message.obj = loadBitmap(url);

			handler.sendMessage(message);

			return url;
		}
	}

	/**
	 * Reads the outer listener when the message arrives rather than when the task was submitted,
	 * so a result reports to whichever listener the latest displayImage set. A null result leaves
	 * the view unchanged and notifies no one.
	 */
	private class ViewUpdateHandler extends Handler {

		String url;
		ImageView imageView;

		public ViewUpdateHandler(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void handleMessage(Message message) {
			if (imageView.getTag().equals(url)) {
				if (message.obj != null) {
					Bitmap temp = (Bitmap) message.obj;

					imageView.setImageBitmap(temp);
					
					if(listener!=null){
						listener.onLoadSuccess(temp);
					}
				}

			}
		}
	}
}
