package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every image was removed: writes an empty album (image="") without uploading anything. The
 * reply goes to ChangeImages.handleResponse.
 */
class MerchantWriteTask implements Runnable {
    final ChangeImages activity;

    MerchantWriteTask(ChangeImages activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadList.clear();
        try {
            String url = "http://www.shop-service.example/api/merchant/write?mid="
                    + URLEncoder.encode(activity.userInfo.getMid(), "utf-8")
                    + "&image="
                    + "&ver=" + URLEncoder.encode(BusinessApplication.getInstance().getVersionName(), "utf-8")
                    + "&logintoken=" + URLEncoder.encode(BusinessApplication.getInstance().getLoginToken(), "utf-8");
            activity.requestManager.setTimeout(10 * 1000);
            activity.requestManager.setMessage(activity.getString(R.string.send_info1));
            activity.requestManager.attach(activity);
            activity.requestManager.sendGet(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
