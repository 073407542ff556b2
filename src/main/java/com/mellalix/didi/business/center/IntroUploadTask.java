/*
 * Sends the edited business intro to the merchant write endpoint as a GET request. It prepares the
 * activity's requestManager first by setting a 10-second timeout, a loading message and the
 * activity as attachment. It then builds a query of mid, intro, app version and login token, each
 * URL-encoded, and calls sendGet.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class IntroUploadTask implements Runnable {
    final ChangeBusinessIntro activity;
    private final String introText;

    IntroUploadTask(ChangeBusinessIntro activity, String introText) {
        this.activity = activity;
        this.introText = introText;
    }
    
    @Override
    public void run() {
        activity.requestManager.setTimeout(10 * 1000);
        activity.requestManager.setMessage(activity.getString(R.string.uploading));
        // The activity is attached before the request is sent.
        activity.requestManager.attach(activity);
        Map<String, String> fields = new HashMap<String, String>();
        // The mid parameter takes the activity's userName value.
        fields.put("mid", activity.userName);
        fields.put("intro", introText);
        fields.put("ver", BusinessApplication.getInstance().getVersionName());
        fields.put("logintoken", BusinessApplication.getInstance().getLoginToken());
        StringBuilder url = new StringBuilder("http://www.shop-service.example/api/merchant/write");
        // Each entry is appended as key=encoded value followed by '&'; HashMap gives no fixed
        // parameter order.
        if ((fields != null) && !fields.isEmpty()) {
            url.append("?");
            if ((fields != null) && !fields.isEmpty()) {
                for(Map.Entry<String, String> entry : fields.entrySet()) {
                    try {
                        url.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(),
                                "utf-8")).append('&');
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 support is required on every Java platform, so this branch is not
                        // reached in practice; if it were, that field would be missing from the
                        // query.
                        e.printStackTrace();
                    }
                }
                // Removes the trailing '&'. The map always has four entries, so it is never empty
                // here.
                url.deleteCharAt(url.length() - 1);
            }
        }
        String requestUrl = url.toString();         
        // Timeout and message are set again just before sending; this setMessage replaces the
        // uploading text set earlier, so send_info1 is the message in effect when sendGet runs.
        activity.requestManager.setTimeout(10 * 1000);
        activity.requestManager.setMessage(activity.getString(R.string.send_info1));
        activity.requestManager.sendGet(requestUrl);
    }
}
