/*
 * Opens the image browser on a progress entry's images, passing all the URLs and the tapped
 * position so browsing starts at that image. ServiceProgressAdapter builds one for each row.
 */
package com.mellalix.didi.business.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.imageBrowse.ImageBrowserAct;
import com.mellalix.didi.business.view.HZSVGridView;

import java.util.ArrayList;

class ImageClickListener implements HZSVGridView.OnItemClickListener {

    final ServiceProgressAdapter owner;
    private final ArrayList images;

    ImageClickListener(ServiceProgressAdapter owner, ArrayList images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // An empty list starts nothing.
        if (images.size() > 0) {
            String[] urls = new String[images.size()];
            Intent intent = new Intent(owner.context, ImageBrowserAct.class);
            intent.putExtra("image_urls", (String[]) images.toArray(urls));
            intent.putExtra("image_index", position);
            // Started from the activity because the intent was built with the application context,
            // and a non-activity context would need a new-task flag.
            owner.activity.startActivity(intent);
        }
    }
}
