/*
 * Full-screen pager for the image URLs or file paths passed in the intent, with one
 * ImageDetailFragment per page, a "current of total" text indicator and a save button. onCreate
 * connects the adapter, IndicatorPageListener and SaveClickListener. Saving goes SaveClickListener
 * → getCachePath → savePicture → SavePictureThread, and the worker thread's result comes back
 * through resultHandler to SaveResultHandler. The current page index is stored in
 * onSaveInstanceState and takes priority over the intent index when the activity is recreated.
 */
package com.mellalix.didi.business.imageBrowse;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.DiskCache;
import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;

/**
 * 聊天图片浏览
 */
public class ImageBrowserAct extends FragmentActivity {
	
    private int position;//图片索引
	TextView indicator;
	HackyViewPager viewPager;
    /**
     * Created while the activity is being built on the main thread, so messages sent from
     * SavePictureThread are handled there, where Toasts can be shown.
     */
    Handler resultHandler = new SaveResultHandler(this);//保存图片handler

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        position = getIntent().getIntExtra("image_index", 0);
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        /**viewpager*/
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(pagerAdapter);
        /**page indicator*/
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at 1. When the start position is not 0, setCurrentItem below fires
        // onPageSelected, which updates the indicator; at position 0 no update is needed.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicator.setText(text);
        viewPager.setOnPageChangeListener(new IndicatorPageListener(this));
        // 更新图片索引
        if (savedInstanceState != null) {
            // A saved index from an earlier instance replaces the index from the intent, so
            // rotation keeps the page the user was on.
            position = savedInstanceState.getInt("STATE_POSITION");
        }
        // Must run after the page listener is set, so the indicator follows a non-zero start page.
        viewPager.setCurrentItem(position);
        // 保存到本地
        saveButton = (ImageView) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new SaveClickListener(this, urls));
    }

	private ImageView saveButton;

	/**
	 * 获取缓存路径
	 */
    final String getCachePath(String url) {
		String path = "";
        // When there is no SD card or no URL, the empty string is returned instead of a file path.
        if (XmppFileHelper.getSDCardPath() != null && url != null) {
			String filePath = getPictureDir() + buildCacheName(url);
			File file = new File(filePath);
			path = file.getAbsolutePath();
		}
		return path;
	}
    /**
     * 图片路径
     */
	private String getPictureDir() {
		if (XmppFileHelper.getSDCardPath() == null) {
		}
		// the pages load through AsyncImageLoader, so a shown picture is in its disk cache
		return new DiskCache(1).getCacheDir();
	}

	// 构建缓存文件名
	private String buildCacheName(String url) {
		url = url.replace("-", "");
		String[] temp = url.split("/");
		int len = temp.length;
		String hostname = temp[len - 2];
		String filename = temp[len - 1];
		return hostname + filename + ".cach";
	}

	final void savePicture(String path) {
        // A null path shows the "picture does not exist" toast. Any other path is copied on a
        // background thread, so file I/O stays off the UI thread.
        if (path == null) {
            Toast.makeText(ImageBrowserAct.this,
                    getString(R.string.xmpp_chat_savepicture_noexist), 0).show();
        } else {
            new SavePictureThread(this, path).start();
        }
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page the user is on, which onCreate reads back under the same key.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    /**
     *  图片滑动适配器
     */
    private class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        public String[] urls;

        public ImagePagerAdapter(FragmentManager fm, String[] urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A missing "image_urls" extra gives an empty pager instead of an exception.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls[position];
            return ImageDetailFragment.newInstance(url);
        }

    }

}
