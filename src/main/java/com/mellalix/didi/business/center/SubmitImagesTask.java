package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Started once every image URL of the album is collected: writes them to the merchant as
 * image[0..n]. The reply goes to ChangeImages.handleResponse.
 */
class SubmitImagesTask implements Runnable {
    final ChangeImages.ImageAddHandler handler;

    SubmitImagesTask(ChangeImages.ImageAddHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ChangeImages activity = handler.activity;
        activity.uploadList.clear();
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("mid", activity.userInfo.getMid());
        for (int i = 0; i < activity.uploadedPaths.size(); i++) {
            String path = (String) activity.uploadedPaths.get(i);
            fields.put("image[" + i + "]", path);
            // Kept locally as a full URL; a new upload comes back as a server path.
            activity.uploadList.add(path.startsWith("http") ? path : "http://www.merchant.example" + path);
        }
        fields.put("ver", BusinessApplication.getInstance().getVersionName());
        fields.put("logintoken", BusinessApplication.getInstance().getLoginToken());
        StringBuilder url = new StringBuilder("http://www.shop-service.example/api/merchant/write?");
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            try {
                url.append(entry.getKey()).append('=')
                .append(URLEncoder.encode(entry.getValue(), "utf-8")).append('&');
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        url.deleteCharAt(url.length() - 1);
        activity.requestManager.setTimeout(10 * 1000);
        activity.requestManager.setMessage(activity.getString(R.string.send_info1));
        activity.requestManager.attach(activity);
        activity.requestManager.sendGet(url.toString());
    }
}
