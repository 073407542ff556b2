/*
 * Activity that pages through a list of local paths or http URLs passed in the intent, using
 * ZoomImageView pages inside a HackyViewPager and a row of indicator dots when there is more than
 * one image. http entries are mapped to their file in AsyncImageLoader's disk cache. In
 * single-picture mode a page decodes its bitmap directly; otherwise it goes through ImageLoader.
 * 300 ms after each page selection, PageDispatchHandler resets the zoom of the last created page
 * and calls notifyDataSetChanged, which the adapter turns into a rebuild of the live pages. Paths,
 * start index and current page view are static and shared by all instances of this activity.
 */
package com.mellalix.didi.business.imageBrowse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.image.DiskCache;
import com.mellalix.didi.business.image.ImageLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 本地图片浏览
 */
public class LocalImageBrose extends Activity {
	
	private boolean singlePicture = false;// 是否单张图片,本地
	private int locationX;
	private int locationY;
	private int imageWidth;
	private int imageHeight;
	private static int initialPosition;
	/**
	 * Static, so the adapter reads the list set by the most recent onCreate.
	 */
	private static ArrayList imagePaths;//图片路径
	private Handler pageHandler = new PageDispatchHandler(this);
	
	private DiskCache localStorage;
	/**
	 * Holds the page view most recently created by the adapter, which need not be the visible one.
	 * PageDispatchHandler resets its scale.
	 */
	static ZoomImageView currentImageView;//显示采用ZoomImageView
	private HackyViewPager viewPager;
	LocalImagePagerAdapter pagerAdapter;
	ImageLoader imageLoader;
	private LinearLayout indicatorLayout;//索引点布谷容器
	Button backButton;//返回按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_image_brose);
		// ImageLoader
		this.imageLoader = ImageLoader.getInstance();
		// The loader's cache is cleared on every open, so pages from an earlier browse are not
		// reused.
		this.imageLoader.clearCache();
		this.localStorage = AsyncImageLoader.getInstance(getApplicationContext()).getDiskCache();
		
		viewPager = (HackyViewPager) findViewById(R.id.hvpLIBMain);
		// This button is never added to the layout. It only carries the close listener and is
		// passed to each ZoomImageView, so clicking it closes the activity.
		backButton = new Button(this);
		backButton.setOnClickListener(new CloseClickListener(this));
		
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		imageWidth = getIntent().getIntExtra("width", 0);
		imageHeight = getIntent().getIntExtra("height", 0);
		
		Intent intent = getIntent();
		imagePaths = intent.getStringArrayListExtra("imagePath");
		singlePicture = intent.getBooleanExtra("singlepicture", false);
		initialPosition = intent.getIntExtra("location", 0);
		
		// Dots are built only for two or more images. With one image indicatorLayout stays null,
		// and onPageSelected uses the same check before updating it.
		if (imagePaths != null && imagePaths.size() > 1) {
			indicatorLayout = (LinearLayout) findViewById(R.id.llLIBTip);
			for (int i = 0; i < imagePaths.size(); i++) {
				ImageView indicatorImage = new ImageView(LocalImageBrose.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 10, 0);
				indicatorImage.setLayoutParams(params);
				indicatorImage.setImageResource(R.drawable.selector_iv_iamgebrowse_tips);
				indicatorLayout.addView(indicatorImage);
			}
			// The start index from "location" must be within the path list, or getChildAt returns
			// null.
			indicatorLayout.getChildAt(initialPosition).setSelected(true);
		}
		
		pagerAdapter = new LocalImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(initialPosition);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private String getImagePath(String url) {
		// Joins the cache directory, "/" and the cache file name the disk cache derives from the
		// URL.
		StringBuilder imagePath = new StringBuilder(String.valueOf(localStorage.getCacheDir()))
		        .append("/")
		        .append(localStorage.getCacheFileName(url));
		return imagePath.toString();
	}

	class LocalImagePagerAdapter extends PagerAdapter {
		
		private int pendingUpdates = 0;// 刷新图片
		private boolean loaded = false;//是否已加载
		
		@Override
		public int getCount() {
			return imagePaths == null ? 0 : imagePaths.size();
		}
		
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        return createPageView(container, position);
	    }

		/**
		 * 创建视图
		 */
		public View createPageView(ViewGroup container, int position) {
			// Each new page replaces the static reference, so with neighbouring pages preloaded it
			// often points at a neighbour page.
			currentImageView = new ZoomImageView(container.getContext(), backButton);
			loaded = true;
			String resizedImagePath = "";
            if (((String) imagePaths.get(position)).startsWith("http")) {
                resizedImagePath = getImagePath((String) imagePaths.get(position));
            } else {
                resizedImagePath = (String) imagePaths.get(position);
            }
            // Single-picture mode decodes on the UI thread. A missing file falls back to the
            // placeholder drawable.
            if (singlePicture) {
                try {
                    currentImageView.setImageBitmap(BitmapDecoder.decodeFile(resizedImagePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    currentImageView.setImageResource(R.drawable.no_pic_small_state);
                }
            } else {
                // The placeholder shows until ImageLoader delivers the bitmap into the same view.
                currentImageView.setImageResource(R.drawable.no_pic_small_state);
                imageLoader.displayImage(resizedImagePath, currentImageView);
            }
			// The view must be added to the container before it is returned, because
			// isViewFromObject treats the view itself as the page key.
			container.addView(currentImageView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return currentImageView;
		}
		
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        ((ZoomImageView) object).setImageBitmap(null);
	        // The bitmap is dropped before the view is removed, so the page releases its image as
	        // it leaves the pager.
	        container.removeView((View) object);
	    }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
		
		/**
		 * 记录需要强制重建的页数后刷新
		 */
        @Override  
        public void notifyDataSetChanged() {
            // Example: with 4 images, the next 4 getItemPosition calls return POSITION_NONE, so
            // every live page is destroyed and instantiated again with fresh image loading.
            pendingUpdates = getCount();
            super.notifyDataSetChanged();
        }
        
        @Override  
        public int getItemPosition(Object object) {  
            if (pendingUpdates > 0) {  
                pendingUpdates--;  
                return POSITION_NONE;  
            }  
            // Once the counter reaches 0, the default answer applies, and the default PagerAdapter
            // keeps pages unchanged.
            return super.getItemPosition(object);  
        }
        
	}
	
	@Override
	protected void onDestroy() {
		if (viewPager != null) {
            viewPager.removeAllViews();
            // Detaching the adapter stops the pager from calling back into it after the activity
            // is gone.
            viewPager.setAdapter(null);
            viewPager = null;
		}
		if (pagerAdapter != null) {
			// With pagerAdapter null, any zoom-reset message still queued in PageDispatchHandler
			// returns without acting.
			pagerAdapter = null;
		}
		// The static view is cleared only if this activity created it, so a newer instance's view
		// is left in place.
		if (currentImageView != null && currentImageView.getContext() == this) {
			currentImageView = null;
		}
		System.gc();
		super.onDestroy();
	}

	// 设置索引状态
	private void updateIndicator(int index) {
		int count = this.viewPager.getAdapter().getCount();
		if (count > 0) {
			// Selects only the dot at the index and clears all others, so exactly one dot stays
			// highlighted.
			for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
				ImageView iv = (ImageView) this.indicatorLayout.getChildAt(i);
				if (i == index)
					iv.setSelected(true);
				else
					iv.setSelected(false);
			}
		}
	}
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int location) {
			if (imagePaths != null && imagePaths.size() > 1) {
				updateIndicator(location);
			}
            // Each selection queues one delayed message. Several quick swipes therefore cause
            // several rebuilds.
            pageHandler.sendEmptyMessageDelayed(0, 300L);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
    }
    
}
