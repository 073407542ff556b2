/*
 * Lists ProcessBean progress entries. Each row shows content text, an add time and, when the entry
 * has images, a grid of them. Each bind creates an ImageUrlAdapter and an ImageClickListener for
 * that row's URLs, and the listener opens the image browser from this adapter's activity. The
 * adapter also acts as a scroll listener that pauses AsyncImageLoader while the list moves and
 * resumes it at rest; this takes effect only once it is registered on the list.
 */
package com.mellalix.didi.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.ProcessBean;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.view.HZSVGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceProgressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private List progressList;
    private LayoutInflater inflater;
    /**
     * The application context is used for inflation and the image adapters; the activity is kept
     * separately so the image browser can be started from it.
     */
    Context context;
    Activity activity;
    AsyncImageLoader imageLoader;

    public ServiceProgressAdapter(Activity context, List logs) {
        this.progressList = logs;
        this.activity = context;
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        imageLoader = AsyncImageLoader.getInstance(this.context);
    }

    @Override
    public int getCount() {
        return progressList.size();
    }

    @Override
    public Object getItem(int position) {
        return getProgress(position);
    }

    public ProcessBean getProgress(int position) {
        return (ProcessBean) progressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ServiceProgressViewHolder {
        TextView content;
        TextView time;
        HZSVGridView gridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceProgressViewHolder holder;
        ProcessBean progress = (ProcessBean) progressList.get(position);

        if (convertView == null) {
            holder = new ServiceProgressViewHolder();
            convertView = inflater.inflate(R.layout.service_progress_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.progress_content);
            holder.time = (TextView) convertView.findViewById(R.id.progress_time);
            holder.gridView = (HZSVGridView) convertView.findViewById(R.id.progress_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ServiceProgressViewHolder) convertView.getTag();
        }

        holder.content.setText(progress.getContent());
        holder.time.setText(progress.getAddtime());

        // A null or empty image list hides the grid.
        if (progress.getImgs() != null) {
            if (progress.getImgs().size() > 0) {
                ArrayList urls = progress.getImgs();
                holder.gridView.setVisibility(View.VISIBLE);
                // A new adapter and listener on every bind, so a recycled row's grid shows this
                // entry's URLs rather than the previous entry's.
                holder.gridView.setAdapter(new ImageUrlAdapter(context, urls));
                holder.gridView.setOnItemClickListener(new ImageClickListener(this, urls));
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
        } else {
            holder.gridView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Loading resumes only when scrolling has stopped; flinging and finger scrolling
                // both pause it.
                imageLoader.resumeLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                imageLoader.pauseLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                imageLoader.pauseLoading();
                break;
            default:
                break;
        }
    }

}
