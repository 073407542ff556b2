/*
 * Handles a menu item on the Setting screen. If the application reports its data as ready, it only
 * shows a wait message marked as a load failure. Otherwise it shows a start message and launches
 * NewVersionService with the download URL given at construction.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.service.NewVersionService;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.MenuPopupWindow;

class DownloadClickListener2 implements MenuPopupWindow.MenuItemListener { final Setting activity;private final String downloadUrl;DownloadClickListener2(Setting act,String url){activity=act;downloadUrl=url;}

	@Override
	public void onItemClick(View v) {
		if(activity.app.isDataReady()){
			activity.showDialog(activity.getString(R.string.downloading_wait), LoadingToast.ToastState.LOAD_FAILURE);
		}else{
			activity.showDialog(activity.getString(R.string.start_download), LoadingToast.ToastState.LOAD_SUCCESS);
			Intent it = new Intent(activity.context, NewVersionService.class);
			// The URL is passed to the service as the "url" extra of the starting intent.
			it.putExtra("url", downloadUrl);
			activity.startService(it);
		}
	}
}
