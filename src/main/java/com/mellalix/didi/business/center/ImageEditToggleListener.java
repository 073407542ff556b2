/*
 * Switches the ChangeImages screen between viewing and editing its image list when the title view
 * is clicked. The click works only while hasImages is true. Entering edit mode sets editable,
 * disables the image view, redraws the adapter and hides finishView. Leaving edit mode reverses
 * those steps and then recomputes hasImages from the remaining non-empty paths.
 */
package com.mellalix.didi.business.center;

import android.view.View;

import com.mellalix.didi.business.R;

class ImageEditToggleListener implements View.OnClickListener {
    final ChangeImages activity;

    ImageEditToggleListener(ChangeImages activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.hasImages) {
            // The current mode is read from the title text, compared with string resources; a
            // title matching neither resource leaves everything unchanged.
            if (activity.titleText.getText().toString().trim().equals(activity.getApplicationContext().getString(R.string.bianji))) {
                activity.editable = true;
                activity.imageView.setClickable(false);
                // The adapter gets the same path list together with the new editable flag, so
                // items redraw in edit form.
                activity.adapter.updateItems(activity.imagePaths, activity.editable);
                activity.titleText.setText(activity.getString(R.string.finish));
                activity.finishView.setVisibility(View.GONE);
            } else if(activity.titleText.getText().toString().trim().equals(activity.getApplicationContext().getString(R.string.wancheng))) {
                activity.editable = false;
                activity.adapter.updateItems(activity.imagePaths, activity.editable);
                activity.finishView.setVisibility(View.VISIBLE);
                activity.imageView.setClickable(true);
                activity.titleText.setText(activity.getString(R.string.edit));
                // Edits may have removed every image; then the right-side layout is hidden and
                // hasImages turns false, which makes later clicks do nothing until it is set true
                // again.
                if (activity.filterEmptyPaths(activity.imagePaths).size() == 0) {
                    activity.rightLayout.setVisibility(View.GONE);
                    activity.hasImages = false;
                } else {
                    activity.rightLayout.setVisibility(View.VISIBLE);
                    activity.hasImages = true;
                }
            }
        }
    }
}
