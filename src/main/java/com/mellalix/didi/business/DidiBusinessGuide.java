/*
 * Shows a swipeable guide whose image pages come from guideImages and whose final page is an
 * inflated layout with a button. onCreate records a first-run flag and picks the image set from
 * the "looking" extra; in mode 1 it also shows the common overlay and an introduction dialog.
 * initData attaches GuidePagerAdapter, which builds each page once and keeps it in the static
 * viewCache through soft references. onDestroy releases the pager, cache and array.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.image.BitmapDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DidiBusinessGuide extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Shared by every instance and keyed by page position as a string; emptied and nulled in
	 * onDestroy.
	 */
	public static Map viewCache = null;

	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	private LinearLayout.LayoutParams imageLayoutParams = null;
	/**
	 * The last slot is never drawn as an image, because the adapter turns the final position into
	 * the button page.
	 */
	private int[] guideImages = { R.drawable.guide_icon1, R.drawable.guide_icon2, R.drawable.guide_icon3, R.drawable.guide_icon41 };
	private int fromLogin;

	/**
	 * 加载activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Writes 1 under "fist" in the "fistlogin" preferences, committed synchronously, each time
		// the guide opens.
		SharedPreferences preferences = getSharedPreferences("fistlogin",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("fist", 1);
		editor.commit();
		Intent it = getIntent();
		// 1 selects the alternate image set plus overlay and dialog; any other value, including
		// the default 0 when the extra is missing, keeps the default set.
		fromLogin = it.getIntExtra("looking", 0);
		setContentView(R.layout.guide);
		
		// Swapped before the adapter exists, since getCount and instantiateItem read guideImages.
		if(fromLogin == 1){
			guideImages = new int[] { R.drawable.s1, R.drawable.s2,R.drawable.s3, R.drawable.guide_icon41};
		}
		super.initAll();//初始化界面

		if(fromLogin == 1){
			findViewById(R.id.guide_common).setVisibility(View.VISIBLE);
			DialogHelper.show(this, new GuideCloseListener(this), 0, getResources().getString(R.string.function_introduce), null, null, null, null);
		}
	}

	/**
	 * 初始化UI
	 */
	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.business_viewpager);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void initData() {
		// fromLogin becomes the adapter mode, which picks the button image on the last page.
		pagerAdapter = new GuidePagerAdapter(DidiBusinessGuide.this,fromLogin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	/**
	 * 初始化控件点击事件
	 */
	@Override
	public void initListeners() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	class GuidePagerAdapter extends PagerAdapter {
		Context context = null;
		int mode = 0;

		public GuidePagerAdapter(Context context,int mode) {
			this.context = context;
			this.mode = mode;
		}

		@Override
		public int getCount() {
			// Four pages for either set; 0 once onDestroy has nulled the array.
			return (guideImages == null) ? 0 : guideImages.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = null;
			// A soft reference cleared under memory pressure also lands here, and the page is
			// rebuilt.
			if (getCachedView(position) == null) {
				if (imageLayoutParams == null) {
					imageLayoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}

				// With four entries, positions 0 to 2 are ImageViews decoded from the drawables
				// and position 3 is the button layout.
				if (position != (guideImages.length - 1)) {
					v = new ImageView(context);
					((ImageView) v).setLayoutParams(imageLayoutParams);
					((ImageView) v).setScaleType(ScaleType.FIT_CENTER);
					((ImageView) v).setImageBitmap(BitmapDecoder.fromDrawable(BusinessApplication.getInstance()
							.getResources().getDrawable(guideImages[position])));
					((ViewPager) container).addView(v, 0);
					// Because destroyItem does nothing, a cached page stays attached to the pager
					// and is later returned without being added again.
					cacheView(position, v);
				} else {
					// 最后一页引导
					v = LayoutInflater.from(context).inflate(
							R.layout.guide_item, null);
					ImageView buttonView = (ImageView) v.findViewById(R.id.guide_button);
					buttonView.setScaleType(ScaleType.FIT_CENTER);
					// Mode 1 shows guide_icon41 on the button, any other mode guide_icon4.
					if(mode == 1){
						buttonView.setImageResource(0);
						buttonView.setImageResource(R.drawable.guide_icon41);
					} else {
						buttonView.setImageResource(0);
						buttonView.setImageResource(R.drawable.guide_icon4);
					}
					((ViewPager) container).addView(v, 0);
					buttonView.setOnClickListener(new GuideLoginClickListener(this));
					cacheView(position, v);
				}

			} else {
				v = getCachedView(position);
			}
			return v;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Left empty, so pages scrolled out of range are never removed from the pager.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}
	}

	@Override
	protected void onDestroy() {
		// The pager drops its pages and adapter before the shared cache is cleared.
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
			viewPager = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter = null;
		}

		if (viewCache != null) {
			viewCache.clear();
			viewCache = null;
		}
		imageLayoutParams = null;
		guideImages = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * 从缓存中取出指定页面的View
	 */
	private View getCachedView(int tab) {
		View view = null;
		if ((viewCache != null)) {
			if (String.valueOf(tab) != null) {
				SoftReference softReference = (SoftReference) viewCache
						.get(String.valueOf(tab));
				if (softReference != null) {
					view = (View) softReference.get();
				}
			}
		}
		return view;
	}

	/**
	 * 以软引用缓存指定页面的View
	 */
	private void cacheView(int tab, View view) {
		if (viewCache == null) {
			// Created lazily with initial capacity 2 and locked while written; page 3 is stored
			// under "3".
			viewCache = new HashMap(2);
		}
		synchronized (viewCache) {
			SoftReference viewsoftReference = new SoftReference(view);
			viewCache.put(String.valueOf(tab), viewsoftReference);
		}
	}
}
