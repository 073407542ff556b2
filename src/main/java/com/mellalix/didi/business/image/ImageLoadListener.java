package com.mellalix.didi.business.image;

import android.graphics.Bitmap;

/** Progress of one image load. */
public interface ImageLoadListener {
	void onLoadStart();

	void onLoadSuccess(Bitmap bitmap);

	void onLoadFailure();
}
