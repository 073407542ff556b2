package com.mellalix.didi.business.imageBrowse;

import android.os.Handler;
import android.os.Message;

class PageDispatchHandler extends Handler {
    final LocalImageBrose activity;

    PageDispatchHandler(LocalImageBrose activity) {
        this.activity = activity;
    }

    /**
     * This overrides dispatchMessage, so every message, whatever its code, resets the zoom and
     * rebuilds pages while the adapter exists. handleMessage is bypassed.
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (activity.pagerAdapter == null) {
            return;
        }
        LocalImageBrose.currentImageView.setScale(1.0F);
        activity.pagerAdapter.notifyDataSetChanged();
    }
}
