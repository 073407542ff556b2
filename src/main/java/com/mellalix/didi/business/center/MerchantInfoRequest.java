/*
 * Builds the merchant info GET URL from the merchant id, the app version name and the login token,
 * percent-encoding each value as UTF-8. It then sends the URL through the activity's
 * progressHelper with a ten-second timeout.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class MerchantInfoRequest implements Runnable {
    final DidiActivity activity;
    private final String merchantId;

    MerchantInfoRequest(DidiActivity activity, String mid) {
        this.activity = activity;
        this.merchantId = mid;
    }

    @Override
    public void run() {
        StringBuilder url = new StringBuilder("http://www.app-server.example/api/merchant/getinfo");
        // HashMap keeps no fixed order, so the order of the three parameters in the query string
        // is not fixed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", merchantId);
        params.put("ver", BusinessApplication.getInstance()
                .getVersionName());
        params.put("logintoken", BusinessApplication.getInstance()
                .getLoginToken());
        // Adds the "?" that comes before the first parameter.
        if (params != null && !params.isEmpty()) {
            url.append("?");
        }
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                try {
                    // Each pair is written as key, "=", encoded value and "&"; a merchant id of
                    // 12, for example, adds mid=12&.
                    url.append(entry.getKey()).append('=')
                            .append(URLEncoder
                                    .encode(entry.getValue(), "utf-8"))
                            .append('&');
                } catch (UnsupportedEncodingException e) {
                    // If the encoding were unsupported, that pair would be left out and only the
                    // stack trace printed.
                    e.printStackTrace();
                }
            }
            // Removes the "&" left after the last pair.
            url.deleteCharAt(url.length()-1);
        }
        String request = url.toString();
        // The timeout is set before sendGet, so this request uses 10000 ms.
        activity.progressHelper.setTimeout(10000);
        activity.progressHelper
                .sendGet(request);
    }
}
