/*
 * Handles the save button in ImageBrowserAct by picking the URL of the current page and passing a
 * file path to savePicture.
 */
package com.mellalix.didi.business.imageBrowse;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final ImageBrowserAct activity;

    private final String[] urls;

    SaveClickListener(ImageBrowserAct activity, String[] urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        String url = urls[activity.viewPager.getCurrentItem()];
        // Remote URLs are mapped to their cache file; a value without "http" is already a local
        // path. An empty path from getCachePath is passed on unchanged.
        String path = url.contains("http") ? activity.getCachePath(url) : url;
        activity.savePicture(path);
    }
}
