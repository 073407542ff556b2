/*
 * Keeps ImageBrowserAct's text indicator in step with the selected pager page. It ignores scroll
 * events and reads the page count from the pager's adapter each time.
 */
package com.mellalix.didi.business.imageBrowse;

import android.support.v4.view.ViewPager;

import com.mellalix.didi.business.R;

class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    final ImageBrowserAct activity;

    IndicatorPageListener(ImageBrowserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages are indexed from 0, so the displayed number is the index plus one. For example,
        // page index 2 of 5 is shown with 3 and 5.
        CharSequence text = activity.getString(R.string.viewpager_indicator,
                position + 1, activity.viewPager.getAdapter().getCount());
        activity.indicator.setText(text);
    }
}
