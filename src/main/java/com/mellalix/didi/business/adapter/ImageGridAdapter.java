/*
 * Shows a grid of image entries, each of which is a remote URL, another non-empty string passed to
 * BitmapDecoder, or an empty string drawn as a placeholder. Remote images go through
 * AsyncImageLoader, and the other strings are decoded at 128 by 128 on the calling thread. The
 * editable flag, set in the constructor or by updateItems, decides whether the remove button shows
 * on image entries.
 */
package com.mellalix.didi.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.BitmapDecoder;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List items;
    private Context context;
    private boolean editable;
    AsyncImageLoader imageLoader;

    public ImageGridAdapter(List items, Context context, boolean editable) {
        this.context = context;
        this.items = items;
        this.editable = editable;
        imageLoader = AsyncImageLoader.getInstance(context);
        // The loader's target size is set once here, before any getView call.
        imageLoader.setTargetSize(128, 128);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateItems(List items, boolean editable) {
        this.items = items;
        this.editable = editable;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so nothing from an earlier position carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        String item = (String) items.get(position);
        if (item.contains("http://") || item.contains("https://")) {
            imageLoader.displayImage(item, imageView);

            ImageView btn = (ImageView) view.findViewById(R.id.img_remove_btn);

            if (editable) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        } else if (!item.equals("")) {
            // Decoding runs synchronously on the thread that calls getView.
            Bitmap bitmap1 = BitmapDecoder.decodeBitmap((String) items.get(position), 128, 128);
            imageView.setImageBitmap(bitmap1);
            ImageView btn = (ImageView) view.findViewById(R.id.img_remove_btn);

            if (editable) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        } else {
            // An empty entry shows the placeholder and leaves the remove button at its layout's
            // default visibility.
            Drawable drawable = context.getResources().getDrawable(R.drawable.no_pic_small_state);
            imageView.setImageDrawable(drawable);
        }
        return view;
    }

}
