package com.mellalix.didi.business.center;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.mellalix.didi.business.imageBrowse.LocalImageBrose;

class ChangeImagesItemClickListener implements OnItemClickListener {
    final ChangeImages activity;

    ChangeImagesItemClickListener(ChangeImages activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Empty slots do nothing. In edit mode a tap removes the image and keeps the 8 slots;
        // otherwise it opens the album at that image.
        if (((String) activity.imagePaths.get(position)).equals("")) {
            return;
        }
        if (activity.editable) {
            activity.imagePaths.remove(position);
            activity.imageCount -= 1;
            activity.imagePaths.add("");
            activity.adapter.updateItems(activity.imagePaths, true);
        } else {
            Intent intent = new Intent(activity, LocalImageBrose.class);
            intent.putStringArrayListExtra("imagePath", activity.filterEmptyPaths(activity.imagePaths));
            intent.putExtra("location", position);
            activity.startActivity(intent);
        }
    }
}
