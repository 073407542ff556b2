/*
 * Copies the loaded personInfo into the activity's header views and stores the name, address and
 * icon URL in activity fields. The views filled are name, address, icon, grab count, three scores,
 * and the order, comment and customer counts. Nothing happens while personInfo is null. Views are
 * changed directly, so this must run on the UI thread.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;

class UpdateViewsTask implements Runnable {
    final DidiActivity activity;

    UpdateViewsTask(DidiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 更新页面
        if (activity.personInfo != null) {
            activity.businessName = activity.personInfo.getBusinessName();
            activity.address = activity.personInfo.getAddress();
            activity.iconUrl = activity.personInfo.getPhoto();
            activity.businessNameView.setText(activity.businessName);
            activity.addressView.setText(activity.address);
            // The target size is set before displayImage so the icon loads at 80 by 80.
            activity.imageLoader.setTargetSize(80, 80);
            activity.imageLoader.displayImage(activity.iconUrl, activity.businessIconView);
            activity.singleNumberView.setText(activity.getResources().getString(
                    R.string.rob_order) + activity.personInfo.getGrabOrderNum() + activity.getResources().getString(R.string.didi_order));
            // Only the service quality string picks the branch; when it is non-empty, the
            // integrity and attitude strings are cut too, so they must be non-null.
            if (!activity.personInfo.getServiceQuality().equals("")) {
                // Each score is cut to at most three characters before the unit; "4.856" shows as
                // "4.8" and "5" stays "5".
                activity.serviceScoreView.setText(activity.personInfo
                        .getServiceQuality().substring(0, Math.min(3, activity.personInfo.getServiceQuality().length())) + activity.getResources().getString(R.string.didi_fen));
                activity.integrityView.setText(activity.personInfo
                        .getIntegrityIndex().substring(0, Math.min(3, activity.personInfo.getIntegrityIndex().length())) + activity.getResources().getString(R.string.didi_fen));
                activity.attitudeView.setText(activity.personInfo
                        .getAttitude().substring(0, Math.min(3, activity.personInfo.getAttitude().length())) + activity.getResources().getString(R.string.didi_fen));
            } else {
                // With no service quality, all three scores show the zero_fen text.
                activity.serviceScoreView.setText(activity.getResources().getString(R.string.zero_fen));
                activity.integrityView.setText(activity.getResources().getString(R.string.zero_fen));
                activity.attitudeView.setText(activity.getResources().getString(R.string.zero_fen));
            }
            // Each count shows its label, the value and the closing resource, or a fixed zero text
            // when the value is empty; a null count throws here.
            if (!activity.personInfo.getOrderNum().equals(""))
                activity.orderNumView.setText(activity.getResources().getString(R.string.didi_dingdan) + activity.personInfo.getOrderNum() +
                        activity.getResources().getString(R.string.youkuohao));
            else
                activity.orderNumView.setText(activity.getResources().getString(R.string.dingdan_0) + activity.getResources().getString(R.string.youkuohao));
            if (!activity.personInfo.getCommentNum().equals(""))
                activity.commentNumView.setText(activity.getResources().getString(R.string.didi_pinglun) + activity.personInfo.getCommentNum() +
                        activity.getResources().getString(R.string.youkuohao));
            else
                activity.commentNumView.setText(activity.getResources().getString(R.string.pinglun_ling) + activity.getResources().getString(R.string.youkuohao));
            if (!activity.personInfo.getUserNum().equals(""))
                activity.userNumView.setText(activity.getResources().getString(R.string.kehu) + activity.personInfo.getUserNum() +
                        activity.getResources().getString(R.string.youkuohao));
            else
                activity.userNumView.setText(activity.getResources().getString(R.string.kehu0) + activity.getResources().getString(R.string.youkuohao));
        }
    }
}
