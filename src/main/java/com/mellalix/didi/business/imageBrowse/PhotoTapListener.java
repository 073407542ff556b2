/*
 * Closes the hosting activity when the user taps the photo in an ImageDetailFragment.
 */
package com.mellalix.didi.business.imageBrowse;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final ImageDetailFragment fragment;

    PhotoTapListener(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float arg0, float arg1) {
        // A tap after the fragment has been detached finds no activity and does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
