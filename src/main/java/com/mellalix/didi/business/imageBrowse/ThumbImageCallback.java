/*
 * Load listener for local images in ImageDetailFragment. It shows the progress bar at start, then
 * on success hides it and refreshes the PhotoViewAttacher so zoom fits the new bitmap.
 */
package com.mellalix.didi.business.imageBrowse;

import android.graphics.Bitmap;
import android.view.View;

import com.mellalix.didi.business.image.ImageLoadListener;

class ThumbImageCallback implements ImageLoadListener {
    final ImageDetailFragment fragment;

    ThumbImageCallback(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onLoadStart() {
        this.fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadSuccess(Bitmap bitmap) {
        this.fragment.progressBar.setVisibility(View.GONE);
        // The attacher has to recompute its matrix once the bitmap is in the view, or the zoom and
        // fit would use the previous drawable.
        this.fragment.photoAttacher.update();
	}

	@Override
	public void onLoadFailure() {
	}
};
