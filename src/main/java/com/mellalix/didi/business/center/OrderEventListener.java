/*
 * Reacts to demand events from DemandManager and keeps DidiActivity's order list in step. A
 * release requests that demand. Lost and confirm set the matching row's mode to "2" or "3". Cancel
 * removes the row and raises the failure count. Finish removes the related message-center entry.
 * Each list edit is followed by a runnable that hands dataList back to the adapter on the UI
 * thread.
 */
package com.mellalix.didi.business.center;

import android.os.Looper;

import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.xmpp.DemandIQ;
import com.mellalix.didi.business.xmpp.DemandManager;

// 监听服务器通知
class OrderEventListener implements DemandManager.DemandListener {
    final DidiActivity activity;

    OrderEventListener(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDemand(final DemandIQ demand) {
        DemandIQ.DemandAction action = demand.getAction();
        if (action == DemandIQ.DemandAction.ACTION_RELEASE) {
            activity.useUpdateTime = false;
            activity.requestData(100, demand.getDemandId());
        } else if (action == DemandIQ.DemandAction.ACTION_LOST) {
            // The loop stops before the last element, which is the trailing row holding the
            // failure count and opening DeletesActivity when tapped; only the first matching row
            // changes.
            for (int i = 0; i < activity.dataList.size() - 1; i++) {
                if (activity.dataList.get(i).getRemark()
                        .equals(demand.getDemandId())) {
                    activity.dataList.get(i).setMode("2");
                    break;
                }

            }
            activity.runOnUiThread(new LostRefreshTask(this));
            return;
        } else if (action == DemandIQ.DemandAction.ACTION_CANCEL) {
            // the list is the adapter's: a row is removed on the UI thread only
            if (Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDemand(demand);
                    }
                });
                return;
            }

            // While the detail screen is in the foreground, a cancel leaves both the list and the
            // counter untouched.
            if (!NeedDetailActivity.isForeground) {

                for (int i = 0; i < activity.dataList.size() - 1; i++) {
                    if (activity.dataList.get(i).getRemark()
                            .equals(demand.getDemandId())) {
                        activity.dataList.remove(i);
                        // failureNum is kept as a decimal string; "4" becomes "5", for example,
                        // and the new value is also written into the trailing row's status.
                        int failureNum = Integer.parseInt(activity.failureNum);
                        failureNum += 1;
                        activity.failureNum = failureNum + "";
                        activity.dataList.get(activity.dataList.size() - 1)
                                .setStatus(failureNum + "");
                        break;
                    }
                }

                // This branch already runs on the UI thread, so runOnUiThread runs the refresh at
                // once.
                activity.runOnUiThread(new CancelRefreshTask(this));
            }

        } else if (action == DemandIQ.DemandAction.ACTION_CONFIRM) {
            activity.useUpdateTime = false;
            for (int i = 0; i < activity.dataList.size() - 1; i++) {
                if (demand.getDemandId().equals(activity.dataList.get(i).getRemark())) {
                    activity.dataList.get(i).setMode("3");
                    break;
                }
            }
            activity.runOnUiThread(new ConfirmRefreshTask(this));
        } else if (action == DemandIQ.DemandAction.ACTION_FINISH) {
            // Both the demand id and the recipient must be non-empty, and the id must parse as an
            // int or parseInt throws.
            if (demand.getDemandId() != null && !demand.getDemandId().equals("") && demand.getTo() != null && !demand.getTo().equals("")) {
                int id = Integer.parseInt(demand.getDemandId());
                String name = demand.getTo();
                // Badges are refreshed only when removeMsg reports that an entry was removed.
                if (MsgCenter.getInstance()
                        .removeMsg("" + id, name, "" + id)) {
                    activity.updateMsgBadges();
                }
            }
        }
    }

}
