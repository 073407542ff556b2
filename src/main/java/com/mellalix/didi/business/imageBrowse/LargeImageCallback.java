/*
 * Load listener for remote images in ImageDetailFragment. It shows the fragment's progress bar at
 * start. On success it hides the bar and tells the PhotoViewAttacher to recompute for the new
 * bitmap. On failure it hides the bar and shows a short toast.
 */
package com.mellalix.didi.business.imageBrowse;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.ImageLoadListener;

class LargeImageCallback implements ImageLoadListener {
    final ImageDetailFragment fragment;

    LargeImageCallback(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onLoadSuccess(Bitmap bitmap) {
        this.fragment.progressBar.setVisibility(View.GONE);
        // Without this update, zoom and fit would still use the size of the previous drawable.
        this.fragment.photoAttacher.update();
	}

	@Override
	public void onLoadStart() {
        this.fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFailure() {
        this.fragment.progressBar.setVisibility(View.GONE);
        // A Toast duration of 0 is LENGTH_SHORT. The fragment must still be attached for
        // getActivity and getString to work here.
        Toast.makeText(
                this.fragment.getActivity(),
                this.fragment.getString(R.string.xmpp_chat_savepicture_nouse), 0)
                .show();
	}
};
