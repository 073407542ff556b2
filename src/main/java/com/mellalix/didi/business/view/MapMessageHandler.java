/*
 * Handler that starts and stops the map fragment's loading indicator. Message 1 hides the POI
 * list, shows the loading view with its animation and schedules message 0 for later. Message 0
 * closes any location dialog, then stops and hides the loading view. Every field it touches is
 * static on the fragment.
 */
package com.mellalix.didi.business.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;

class MapMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// start
                BDMapFragment.loadingAnimation = AnimationUtils.loadAnimation(BusinessApplication.getInstance(),
                        R.anim.dialog_loading_animation);

                BDMapFragment.poiListView.setVisibility(View.GONE);
                BDMapFragment.loadingView.setVisibility(View.VISIBLE);
                BDMapFragment.loadingView.startAnimation(BDMapFragment.loadingAnimation);

                if (BDMapFragment.loadingView != null && BDMapFragment.loadingView.getVisibility() == View.VISIBLE) {
                    // Message 0 after 30 * 1000 ms = 30 s ends the loading state even if nothing
                    // else stops it first.
                    BDMapFragment.handler.sendEmptyMessageDelayed(0, 30 * 1000);
                }
                break;
            case 0:// end
                if (BDMapFragment.locationDialog != null && BDMapFragment.locationDialog.isShowing()) {
                    BDMapFragment.locationDialog.dismiss();
                    BDMapFragment.locationDialog = null;
                }
                if (BDMapFragment.loadingView != null) {
                    BDMapFragment.loadingView.clearAnimation();
                    BDMapFragment.loadingView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
