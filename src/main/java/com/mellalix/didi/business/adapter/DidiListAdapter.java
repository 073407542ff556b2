/*
 * Binds a list of DetailInfo records to didi_item rows and reuses inflated rows through a
 * DidiViewHolder stored as the view tag. For each position, getView fills the holder's views from
 * the item's address, status, time, name, detail and mode, then returns the row. When displayMode
 * is 1, the last position is drawn as a summary row instead, and only its status is read, shown as
 * a total. updateItems swaps the whole list and asks the attached list to redraw.
 */
package com.mellalix.didi.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.DetailInfo;
import com.mellalix.didi.business.common.ServiceIconHelper;
import com.mellalix.didi.business.security.TimeUtil;

import java.util.List;

public class DidiListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List items;

    /**
     * Caches the row's child views so a recycled row skips findViewById; each field is filled
     * once, when the row is inflated.
     */
    class DidiViewHolder {
        private ImageView logo;
        private TextView title;
        private TextView state;
        private TextView distance;
        private TextView time;
        private ImageView unread;
        private TextView stateText;

        private ImageView img;
        private ImageView location;

        private TextView juli;
    }

    /**
     * 0 renders every row as an order; 1 turns the last position into the summary row. Only the
     * constructor sets it.
     */
    private int displayMode = 0;

    public DidiListAdapter(Context context, List items, int displayMode) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when updateItems replaces the list.
        return position;
    }

    /**
     * Keeps the caller's list rather than a copy; getView and getCount read it directly.
     */
    public void updateItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DidiViewHolder holder;

        View view = null;
        // A null element skips all binding below, so its row is returned as freshly inflated or as
        // recycled.
        DetailInfo item = (DetailInfo) items.get(position);
        if (convertView == null) {
            holder = new DidiViewHolder();
            // Inflated without a parent, so the row's root layout parameters are not resolved
            // against the list here.
            view = inflater.inflate(R.layout.didi_item, null);
            holder.logo = (ImageView) view.findViewById(R.id.imageview_didi_logo);
            holder.title = (TextView) view.findViewById(R.id.textview_didi_title);
            holder.state = (TextView) view.findViewById(R.id.textview_didi_state);

            holder.distance = (TextView) view.findViewById(R.id.didi_distance);
            holder.time = (TextView) view.findViewById(R.id.didi_time);
            holder.unread = (ImageView) view.findViewById(R.id.unread_img);
            holder.stateText = (TextView) view.findViewById(R.id.didadapter_state);

            holder.img = (ImageView) view.findViewById(R.id.didi_img111);
            holder.location = (ImageView) view.findViewById(R.id.didi_location);
            holder.juli = (TextView) view.findViewById(R.id.juli);

            // Recycled views are read back through this tag in the else branch, so every view
            // handed back as convertView must have been built here.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DidiViewHolder) view.getTag();
        }
        if (item != null) {
            // Cleared before either branch so a summary row's image does not linger when the view
            // is reused for an order; only the summary branch sets an image, and the order branch
            // sets a background instead.
            holder.logo.setImageResource(0);
            // Summary case: the position is the last one (with 5 items, position 4) and
            // displayMode is 1. It shows the status after a fixed prefix and hides every
            // order-only view.
            if (((position + 1) == items.size()) && displayMode == 1) {
                //logo 图标
                holder.logo.setImageResource(R.drawable.del_xiuqiu_android);
                // Removes any service-icon background left by an order row.
                holder.logo.setBackgroundResource(0);

                //订单名称
                holder.title.setText(context.getResources().getString(R.string.didi_adapter_last));
                holder.unread.setVisibility(View.INVISIBLE);
                holder.img.setVisibility(View.INVISIBLE);
                holder.location.setVisibility(View.GONE);
                holder.juli.setVisibility(View.GONE);
                holder.distance.setText("共：" + item.getStatus());
                holder.state.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.unread.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            } else {
                // Restores the views the summary branch hides, since this view may have been a
                // summary row before; state is made visible again further down.
                holder.img.setVisibility(View.VISIBLE);
                holder.location.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.juli.setVisibility(View.VISIBLE);

                //订单名称
                holder.title.setText(item.getAddress());
                holder.distance.setText(item.getStatus());
                holder.time.setText(TimeUtil.formatTime(item.getTime()));
                //订单状态
                holder.state.setText(item.getName());
                holder.state.setVisibility(View.VISIBLE);
                //logo 图标
                holder.logo.setBackgroundResource(ServiceIconHelper.getServiceIcon(item.getDetail()));

                // Mode is a string code. "0" shows the unread marker and hides the state label,
                // while "1" to "5" show a labelled, coloured state badge and hide the marker. Mode
                // "4" shows the same text as "1" but with the background used for "2".
                if (item.getMode().equals("0")) {
                    holder.unread.setVisibility(View.VISIBLE);
                    holder.stateText.setVisibility(View.INVISIBLE);
                }
                // 状态
                else if (item.getMode().equals("1")) {
                    // 未处理
                    holder.stateText.setText(context.getResources().getString(R.string.didi_not_deal));
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(R.drawable.shack_order_chuli1);
                    holder.unread.setVisibility(View.INVISIBLE);
                } else if (item.getMode().equals("2")) {
                    // 处理中
                    holder.stateText.setText(context.getResources().getString(R.string.didi_dealing));
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(R.drawable.shack_order_chuli12);
                    holder.unread.setVisibility(View.INVISIBLE);
                } else if (item.getMode().equals("3")) {
                    // 等待确认服务
                    holder.stateText.setText(context.getResources().getString(R.string.didi_wait_for_confirm));
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(R.drawable.shack_order_chuli3);
                    holder.unread.setVisibility(View.INVISIBLE);
                } else if (item.getMode().equals("4")) {
                    // 未处理
                    holder.stateText.setText(context.getResources().getString(R.string.didi_not_deal));
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(R.drawable.shack_order_chuli12);
                    holder.unread.setVisibility(View.INVISIBLE);
                } else if (item.getMode().equals("5")) {
                    // 已失效
                    holder.stateText.setText(context.getResources().getString(R.string.didi_already_failure));
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackgroundResource(R.drawable.shack_order_chuli4);
                    holder.unread.setVisibility(View.INVISIBLE);
                }
            }

        }
        return view;
    }

}
