/*
 * Drives an empty-state block found by fixed view ids in the given activity. showNoData sets its
 * image and makes the layout visible, hideNoData sets it to GONE, and clearNoData drops the image.
 */
package com.mellalix.didi.business.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * no data information helper
 */
public class NoDataHelper {
    public static LinearLayout getNoDataLayout(Activity activity) {
        return (LinearLayout)activity.findViewById(R.id.linear_no_data);
    }

    public static ImageView getNoDataImage(Activity activity) {
        return (ImageView)activity.findViewById(R.id.ivComNoData);
    }

    public static TextView getNoDataText(Activity activity) {
        return (TextView)activity.findViewById(R.id.tvComNoData);
    }

    public static void showNoData(Activity activity, int imageResId) {
        // An id of 0 falls back to no_data_cartoon, so callers pass 0 for the default picture.
        if (imageResId == 0) {
            getNoDataImage(activity).setImageResource(R.drawable.no_data_cartoon);
        } else {
            getNoDataImage(activity).setImageResource(imageResId);
        }
        getNoDataLayout(activity).setVisibility(View.VISIBLE);
    }


    public static void hideNoData(Activity activity) {
        getNoDataLayout(activity).setVisibility(View.GONE);
    }

    public static void clearNoData(Activity activity) {
        // Unlike the other methods this one checks for null, so it does nothing on a screen
        // without ivComNoData.
        ImageView imageView = getNoDataImage(activity);
        if (imageView != null) {
            imageView.setImageResource(0);
            imageView.setImageBitmap(null);
        }

        TextView textView = getNoDataText(activity);
    }

}
