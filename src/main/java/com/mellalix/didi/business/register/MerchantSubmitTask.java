package com.mellalix.didi.business.register;

import com.mellalix.didi.business.BusinessApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class MerchantSubmitTask implements java.lang.Runnable {
    final InfoChangeLoginListener owner;

    MerchantSubmitTask(InfoChangeLoginListener infoChangeLoginListener) {
        owner = infoChangeLoginListener;
    }

    /** URL-encodes a query value in UTF-8; Register1SubmitTask uses it as well. */
    static String encode(String value) {
        // If UTF-8 is reported as unsupported, the raw value is returned; String.valueOf turns a
        // null value into the text "null" before encoding.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void run() {
        // Only businessname, address and intro go through encode; mid, the coordinates, photo,
        // version and token are inserted exactly as they are.
        final String requestUrl = String.format("%s?mid=%s&businessname=%s&address=%s&longitude=%s&latitude=%s&photo=%s&intro=%s&ver=%s&logintoken=%s",
                "http://www.merchant-service.example/api/merchant/write",
                Register_1.responseData,
                encode(Register_1.businessName),
                encode(Register_1.locationAddress),
                owner.infoChange.longitude,
                owner.infoChange.latitude,
                Register_1.photoPath,
                encode(owner.infoChange.introEdit.getText().toString()),
                BusinessApplication.getInstance().getVersionName(),
                BusinessApplication.getInstance().getLoginToken());

        // The timeout is set before sendGet so that it applies to this request.
        owner.infoChange.presenter.setTimeout(10000);
        owner.infoChange.presenter.sendGet(requestUrl);
    }
}
