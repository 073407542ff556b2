/*
 * Pages a list of prebuilt views in a ViewPager, using each view itself as its page's key object.
 * After notifyDataSetChanged, the next getItemPosition calls, up to the new page count, return
 * POSITION_NONE, so the pager drops and rebuilds its pages.
 */
package com.mellalix.didi.business.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List views;
    private int cachedCount = 0;

    public PhotoPagerAdapter(List views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    public void setViews(List views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the super call because that call makes the pager query getItemPosition for
        // its current pages; with 3 pages, the first 3 queries return POSITION_NONE.
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (cachedCount > 0) {
            cachedCount--;
            return PagerAdapter.POSITION_NONE;
        }

        // Once the countdown reaches 0, the default answer applies.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewGroup) container).addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself, which is the view that instantiateItem added.
        container.removeView((View) object);
    }
}
