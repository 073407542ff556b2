/*
 * Handles taps on the order list. The tapped position, less one, is stored in
 * DidiActivity.pageOffset. The trailing row opens DeletesActivity and any other row opens
 * NeedDetailActivity for its demand id. With no network, a timeout message is shown instead. Taps
 * are ignored until loadFinished is set, or when the offset falls past the list.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;
import com.ixberia.core.network.NetworkUtil;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final DidiActivity activity;

    OrderItemClickListener(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int pos, long arg3) {
        // Subtracts one so position 1 maps to dataList index 0; the static field keeps the offset
        // after this method returns.
        DidiActivity.pageOffset = pos - 1;
        Bundle bundle = new Bundle();
        if (activity.loadFinished && DidiActivity.pageOffset < activity.dataList.size()) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                // Picks out the trailing row; with three entries, position 3 gives offset 2 and
                // opens DeletesActivity.
                if (DidiActivity.pageOffset + 1 == activity.dataList.size()) {
                    Intent it = new Intent(activity, DeletesActivity.class);
                    activity.startActivity(it);
                } else {
                    try {
                        // Holds the list's lock while reading the row's remark, which becomes the
                        // "did" extra; "state" is always 1 from here.
                        synchronized (activity.dataList) {
                            bundle.putString("did", new StringBuilder(String.valueOf(
                                    activity.dataList.get(DidiActivity.pageOffset).getRemark())).toString());
                            bundle.putInt("state", 1);
                            Intent intent = new Intent(activity,
                                    NeedDetailActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                activity.showDialog(
                        activity.getResources().getString(
                                R.string.net_time_out),
                        LoadingToast.ToastState.LOAD_FAILURE);
            }
        }
    }
}
