/*
 * Lists OrderBean orders as rows. Each row shows a service icon, the customer, a description, a
 * demand tag and time, a rob record or a second time view depending on status, and a voice button
 * when the order has a voice URL. Binding a voiced row starts a VoiceLoadTask and points the
 * shared voicePlayer and lengthView fields at that row; tapping play goes to VoiceClickListener,
 * which drives the MediaController ticker. The ticker reports back through the LoadingCallback
 * methods here, and stopLoadingAndRefresh starts ProgressUpdater on handler. These fields are
 * shared by all rows, so they refer to whichever row was bound or tapped last.
 */
package com.mellalix.didi.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.OrderBean;
import com.mellalix.didi.business.common.MediaController;
import com.mellalix.didi.business.common.ServiceIconHelper;
import com.mellalix.didi.business.sound.VoiceLoadTask;
import com.mellalix.didi.business.xmpp.CycleLoading;

import java.util.List;

public class RobBillAdapter extends BaseAdapter implements MediaController.LoadingCallback {

    private List orders;

    /**
     * ProgressUpdater refreshes this from ticker on each tick.
     */
    MediaPlayer mediaPlayer;


    public MediaController ticker = new MediaController();

    private Context context;

    public RobBillAdapter(Activity context, List orders) {
        this.orders = orders;
        // Keeps only the application context, which serves inflation and resources; the activity
        // passed in is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public OrderBean getOrder(int position) {
        return (OrderBean) orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the list given to the constructor, so that list must support addAll, and the
     * caller's list grows too.
     */
    public void addOrders(List orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public class RobBillViewHolder {
        public ImageView orderIcon;

        public ImageView orderSex;

        public TextView orderType;

        public TextView orderName;

        public TextView orderTag;

        public TextView orderRemark;

        public TextView robTime;

        public TextView content;

        public TextView demandTime;

        public TextView voiceLength;
        public View playBtn;
        public View timeView;
        public View timeView2;
        public View line;
        public CycleLoading voiceIco;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RobBillViewHolder holder;
        final OrderBean order = (OrderBean) this.orders.get(position);

        int type = order.getStatus();

        if (convertView == null) {
            holder = new RobBillViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_rob_bill_lv_item, null);
            holder.orderIcon = (ImageView) convertView.findViewById(R.id.orderIcon);
            holder.orderSex = (ImageView) convertView.findViewById(R.id.orderSex);
            holder.timeView = convertView.findViewById(R.id.timeView);
            holder.timeView2 = convertView.findViewById(R.id.timeView2);
            holder.orderType = (TextView) convertView.findViewById(R.id.orderType);
            holder.orderName = (TextView) convertView.findViewById(R.id.orderName);
            holder.orderTag = (TextView) convertView.findViewById(R.id.orderTag);
            holder.orderRemark = (TextView) convertView.findViewById(R.id.orderRemark);
            holder.robTime = (TextView) convertView.findViewById(R.id.tvMRBRobTime);
            holder.content = (TextView) convertView.findViewById(R.id.tvMRBContent);
            holder.line = convertView.findViewById(R.id.line);

            holder.playBtn = convertView.findViewById(R.id.playBtn);
            holder.demandTime = (TextView) convertView.findViewById(R.id.orderDemandTime);
            holder.voiceLength = (TextView) convertView.findViewById(R.id.voiceLength);
            holder.voiceIco = (CycleLoading) convertView.findViewById(R.id.voiceIco);

            convertView.setTag(holder);
        } else {
            holder = (RobBillViewHolder) convertView.getTag();
        }

        holder.orderIcon.setBackgroundResource(ServiceIconHelper.getServiceIcon(order.getServiceType()));

        if (order.getSex() == 1) {
            holder.orderSex.setImageResource(R.drawable.male_ico);
        } else {
            holder.orderSex.setImageDrawable(null);
        }

        holder.orderType.setText(order.getTypeName());

        // A user name that is empty or the literal text "null" falls back to the phone. A phone of
        // 11 or more characters keeps its first 3 characters and characters 8 to 11, so
        // "12345678901" becomes "123****8901"; a shorter phone gives a fixed unknown-user label.
        String uName = order.getUserName();
        if (uName.equals("null") || "".equals(uName)) {
            String phone = order.getPhone();
            if (phone.length() >= 11) {
                uName = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            } else {
                uName = "未知用户";
            }
        }
        holder.orderName.setText(uName);

        Resources res = context.getResources();
        // Description, demand time and tag each set text in both branches, so a recycled row does
        // not keep the previous order's values.
        if (!order.getDescription().equals("")) {
            holder.orderRemark.setText(res.getString(R.string.MyRobbill_description) + order.getDescription());
        } else {
            holder.orderRemark.setText("");
        }

        // Demand time arrives as the literal text "null" when it is absent.
        if (!order.getDemandTime().equals("null")) {
            holder.demandTime.setText(order.getDemandTime());
        } else {
            holder.demandTime.setText("");
        }

        if (!order.getDemandTag().equals("")) {
            holder.orderTag.setText(order.getDemandTag() + res.getString(R.string.MyRobbill_demand1));
        } else {
            holder.orderTag.setText(res.getString(R.string.MyRobbill_demand1));
        }

        // Reset before the status branches, which only turn these on, so a recycled row starts
        // with them hidden and empty.
        holder.timeView.setVisibility(View.GONE);
        holder.timeView2.setVisibility(View.GONE);
        holder.content.setText("");
        // Statuses 0 and 1 show the rob record only when both its time and its content are
        // non-empty, and they keep the divider; statuses 2 and 3 show the second time view and
        // hide the divider.
        if ((type == 0) || (type == 1))

        {
            if (!order.getRobRecord().getAddtime().equals("") && !order.getRobRecord().getContent().equals("")) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.robTime.setText(order.getRobRecord().getAddtime());
                holder.content.setText(order.getRobRecord().getContent());
            }
            holder.line.setVisibility(View.VISIBLE);
        } else if (type == 2 || type == 3)

        {
            holder.timeView2.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }

        if (!order.getVoiceUrl().equals("")) {
            // For voice orders this replaces the description text set above with the bare label.
            holder.orderRemark.setText(res.getString(R.string.MyRobbill_description));
            holder.playBtn.setVisibility(View.VISIBLE);

            // A new task per bind; voicePlayer and lengthView now refer to this row until another
            // voiced row is bound.
            voicePlayer = new VoiceLoadTask(holder.voiceLength, holder.voiceIco, context.getResources());

            lengthView = holder.voiceLength;
            voicePlayer.execute(new String[]{order.getVoiceUrl()});
            // The returned path is discarded here; VoiceClickListener calls getCachePath again for
            // playback.
            voicePlayer.getCachePath(order.getVoiceUrl());

            holder.playBtn.setOnClickListener(new VoiceClickListener(this, order));
        } else {
            holder.playBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Bound to the looper of the thread that creates the adapter, so ProgressUpdater runs on that
     * thread and updates the length view from there.
     */
    Handler handler = new Handler();
    Runnable progressTask = new ProgressUpdater(this);

    VoiceLoadTask voicePlayer;
    TextView lengthView;
    /**
     * Length text captured on tap, which stopLoading puts back when playback ends.
     */
    String currentLength;

    /**
     * Converts milliseconds to whole seconds, rounded, as minutes and seconds. For example, 4600
     * becomes "00:05" and 75000 becomes "01:15".
     */
    public String formatTime(int t) {
        int h = Math.round((t) / 1000f);
        return String.format("%02d:%02d", h / 60, h % 60);
    }

    @Override
    public void stopLoading(Object liteing) {
        // Ticker callback: stops the spinner on the given CycleLoading and restores the length
        // text saved when play was tapped.
        CycleLoading c = (CycleLoading) liteing;
        c.stopLoading();
        if (currentLength != null && lengthView != null) {
            lengthView.setText(currentLength);
        }
    }

    @Override
    public void stopLoadingOnFailure(Object liteing) {
        // The failure path only stops the spinner, leaving the length text as the progress loop
        // last wrote it.
        CycleLoading c = (CycleLoading) liteing;
        c.stopLoading();
    }

    @Override
    public void stopLoadingAndRefresh(Object liteing) {
        CycleLoading c = (CycleLoading) liteing;
        // Starts the spinner and begins the progress loop; handler.post runs ProgressUpdater once,
        // and it then reposts itself every 100 ms.
        c.startLoading();
        handler.post(progressTask);
    }
}
