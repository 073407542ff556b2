/*
 * Builds and sends the GET request that saves a merchant's edited business details. It reads the
 * form fields of the activity reached through the PathHandler. Name, address and company go into
 * the query only when they differ from the values already stored on the activity, while mid, city
 * and the cleaned photo path are always sent. It also derives the avatar URL from the photo path
 * and stores it on the activity before the request goes out. Finally it configures the activity's
 * shared uploader with a 15-second timeout and a loading message, then calls sendGet.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class BusinessInfoUploadTask implements Runnable {
    final BusinessInfoChangeAct.PathHandler pathHandler;
    private final String photoPath;

    BusinessInfoUploadTask(BusinessInfoChangeAct.PathHandler pathHandler, String photoPath) {
        this.pathHandler = pathHandler;
        this.photoPath = photoPath;
    }
    
    @Override
    public void run() {
        Map<String, String> formFields = new HashMap<String, String>();
        formFields.put("mid", pathHandler.activity.userTag);
        String businessNameText = pathHandler.activity.nameText.getText().toString().trim();
        String businessAddrText = pathHandler.activity.addressText.getText().toString().trim();
        String businessCompanyText = pathHandler.activity.companyText.getText().toString().trim();
        // Comparing against the stored values leaves unchanged fields out of the query, so only
        // real edits are sent; the text is trimmed first, so whitespace-only edits count as
        // unchanged.
        if (!businessNameText.equals(pathHandler.activity.userName)) {
            formFields.put("businessname", businessNameText);
        }
        if (!businessAddrText.equals(pathHandler.activity.userAddress)) {
            formFields.put("address", businessAddrText);
        }
        if (!businessCompanyText.equals(pathHandler.activity.companyName)) {
            formFields.put("company", businessCompanyText);
        }
        formFields.put("city", pathHandler.activity.location);
        String photo = photoPath;
        // Removes quotes, backslashes and square brackets, so text shaped like a one-element JSON
        // array of an escaped path becomes a bare path: ["a\/b.jpg"] ends up as a/b.jpg.
        photo = photo.replace("\"", "");
        photo = photo.replace("\\", "");
        photo = photo.replace("[", "");
        photo = photo.replace("]", "");
        // The query's photo field takes the path at this point, before the temp rewrite below, so
        // that rewrite changes only remoteAvatarUrl.
        formFields.put("photo", photo);
        // For a path containing "temp", the segments at indexes 2 and 3 are dropped and the rest
        // are rejoined with "/". For example, "/u/temp/d/p.jpg" splits into ["", "u", "temp", "d",
        // "p.jpg"], keeps indexes 0, 1 and 4, and gives "/u/p.jpg".
        if (photo.contains("temp")) {
            String[] split = photo.split("/");
            photo = "";
            for (int i = 0; i < split.length; i++) {
                if (i != 2 && i != 3) {
                    if (i != split.length - 1) {
                        photo = photo + split[i] + "/";
                    } else if (i == split.length - 1) {
                        photo = photo + split[i];
                    }

                }
            }
        }
        pathHandler.activity.remoteAvatarUrl = photo;
        // Each map entry becomes key=URL-encoded value followed by '&'; HashMap gives no fixed
        // parameter order.
        StringBuilder url = new StringBuilder("http://www.shop-service.example/api/merchant/write");
        if ((formFields != null) && !formFields.isEmpty()) {
            url.append("?");
            if ((formFields != null) && !formFields.isEmpty()) {
                for(Map.Entry<String, String> entry : formFields.entrySet()) {
                    try {
                        url.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(),
                                "utf-8")).append('&');
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not reached in practice; if it were, that field would simply be missing
                        // from the query.
                        e.printStackTrace();
                    }
                }
                // Removes the trailing '&' left by the last entry. The map always holds mid, so at
                // least one '&' is present.
                url.deleteCharAt(url.length() - 1);
            }

        }        
        String uploadPath = url.toString();
        // Timeout and loading message are set on the uploader before sendGet is called.
        pathHandler.activity.uploader.setTimeout(15000);
        pathHandler.activity.uploader.setMessage(pathHandler.activity.getString(R.string.send_info1));
        pathHandler.activity.uploader.sendGet(uploadPath);    
    }
}
