/*
 * Menu item action that starts the new-version download. It shows a loading toast and, unless the
 * application reports data ready, starts NewVersionService with the download URL passed under the
 * "url" extra.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.service.NewVersionService;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.MenuPopupWindow;

class DownloadClickListener implements MenuPopupWindow.MenuItemListener {
    final DidiActivity activity;
    private final String url;

    DownloadClickListener(DidiActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onItemClick(View v) {
        // When isDataReady returns true, only the downloading_wait message is shown, with the
        // failure state, and no service is started.
        if (BusinessApplication.getInstance().isDataReady()) {
            activity.showDialog(activity.getString(R.string.downloading_wait),
                    LoadingToast.ToastState.LOAD_FAILURE);
        } else {
            activity.showDialog(activity.getString(R.string.start_download),
                    LoadingToast.ToastState.LOAD_SUCCESS);
            // The URL comes from the constructor, which receives the address from the version
            // check response.
            Intent service = new Intent(activity,
                    NewVersionService.class);
            service.putExtra("url", url);
            activity.startService(service);
        }
    }
}
