/*
 * Click listener that sets RESULT_CANCELED on the given PhotoAlbumActivity and then finishes it,
 * so the screen that started it gets a canceled result.
 */
package com.mellalix.didi.business.imageBrowse.album;

import android.app.Activity;
import android.view.View;

class PhotoAlbumCancelListener implements View.OnClickListener {

    PhotoAlbumCancelListener(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    final PhotoAlbumActivity activity;
}
