package com.mellalix.didi.business.center;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.image.BitmapUtil;
import com.mellalix.didi.business.network.HttpUtil;

/**
 * Uploads each new local image of the album in order and posts every resulting URL to imageHandler.
 * Images already on the server (http URLs) are posted as they are.
 */
class ImageUploadTask implements Runnable {
    final ChangeImages activity;

    ImageUploadTask(ChangeImages activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set before the first path is posted, so the handler knows when all are in.
        activity.pendingCount = activity.filterEmptyPaths(activity.imagePaths).size();
        try {
            for (int i = 0; i < activity.imagePaths.size(); i++) {
                String imagePath = (String) activity.imagePaths.get(i);
                if (imagePath.equals("")) {
                    continue;
                }
                String url = imagePath;
                if (!imagePath.startsWith("http")) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "3");
                    params.put("ver", BusinessApplication.getInstance().getVersionName());
                    params.put("logintoken", BusinessApplication.getInstance().getLoginToken());
                    byte[] content = BitmapUtil.compressImageFile(imagePath);
                    String jsonString = HttpUtil.postMultipartBytes("http://www.merchant-api.example/api/public/uploadimage",
                            params, content, "file" + new Random().nextInt() + ".jpg", "image/jpeg\r\n\r\n");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getInt("status") != 1) {
                        // One failed image stops the round; nothing is submitted.
                        activity.runOnUiThread(new ObtainErrorNotifier(activity));
                        return;
                    }
                    // strip JSON quoting and brackets from the returned path
                    url = jsonObject.getString("data").replace("\"", "").replace("\\", "").replace("[", "").replace("]", "");
                }
                Message msg = activity.imageHandler.obtainMessage();
                msg.obj = url;
                activity.imageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new ObtainErrorReporter(activity));
        }
    }
}
