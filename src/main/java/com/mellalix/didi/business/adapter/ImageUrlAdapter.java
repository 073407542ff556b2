/*
 * Feeds a grid of remote image URLs. Each row is a gridview_item1 view whose image
 * AsyncImageLoader fills at an 80 by 80 target size. ServiceProgressAdapter builds one of these
 * per progress entry.
 */
package com.mellalix.didi.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.AsyncImageLoader;

import java.util.ArrayList;

public class ImageUrlAdapter extends BaseAdapter {
    private ArrayList urls;
    private Context context;
    AsyncImageLoader imageLoader;

    public ImageUrlAdapter(Context context, ArrayList urls) {
        this.context = context;
        this.urls = urls;
        imageLoader = AsyncImageLoader.getInstance(this.context);
        imageLoader.setTargetSize(80, 80);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }


    public String getUrl(int position) {
        return (String) urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; getUrl reads a row's value.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and ignores convertView, so each position gets its own
        // ImageView for the loader to fill.
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item1, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        String url = (String) urls.get(position);
        imageLoader.displayImage(url, imageView);
        return view;
    }

}
