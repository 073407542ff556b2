/*
 * Service that, on each start, empties its picture list and rebuilds a request parameter map. The
 * map holds type "2", the application's version name and the UTF-8 URL-encoded login token. onBind
 * returns null, so the service is only ever started, never bound.
 */
package com.mellalix.didi.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellalix.didi.business.BusinessApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictService extends Service {
    private List pictures = new ArrayList();
    private BusinessApplication app;

    private final Map params = new HashMap();

    private ArrayList selectedPictures = new ArrayList();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        pictures.clear();
        app = BusinessApplication.getApp();
        String token = null;
        // If encoding throws, the exception is swallowed, token stays null and an empty string is
        // stored under logintoken, so the map always gets all three keys.
        try {
            // 对token进行编码
            token = URLEncoder.encode(BusinessApplication.getInstance().getLoginToken(), "utf-8");
        } catch (Exception e) {
        }
        params.put("type", "2");
        params.put("ver", BusinessApplication.getInstance().getVersionName());
        params.put("logintoken", token == null ? "" : token);// 把参数放入map中
        BusinessApplication.getApp();
    }

}
