/*
 * Sends HTTP GET, POST and upload requests, starting a new daemon RequestThread for each call and
 * leaving the network work to a RequestController built with the stored ResponseCallback. A send
 * method stores url, params and the withActivity choice, adds ver and logintoken to the params
 * map, and starts a worker whose mode selects doGet, doPost or doUpload. The worker reads url,
 * cookie, timeout, withActivity and activityRef from this object when it runs, not when it is
 * started. It stores its controller in the shared connection field, which cancel destroys. The
 * activity is held only through a WeakReference, so it can still be collected while a request is
 * pending.
 */
package com.mellalix.didi.business.base;

import android.app.Activity;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.image.BitmapUtil;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * http access supported
 */
public class HttpRequest {

    /**
     * Holds the controller of the most recent worker; worker threads write it and cancel clears
     * it.
     */
    RequestController connection;
    private String url;
    private Map params;
    private String cookie;
    private boolean withActivity = false;
    /**
     * Weak, so the activity can be garbage-collected while a request runs; the worker skips
     * attaching it once it has been cleared.
     */
    WeakReference activityRef = null;
    private RequestThread worker = null;
    private ResponseCallback listener;

    public HttpRequest() {
    }// do nothing

    /**
     * If the callback is itself an Activity, it also becomes the activity attached to requests
     * sent with withActivity. The timeout starts at 5000 here, while the no-argument constructor
     * leaves it at 0 and the listener null.
     */
    public HttpRequest(ResponseCallback listener) {
        this.listener = listener;
        if (listener instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) listener);

        }
        timeout = 5000;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        // Only the first non-null activity is kept; once activityRef is set, including by the
        // constructor, later calls are ignored.
        if (activityRef == null) {
            if (activity != null) {
                activityRef = new WeakReference<Activity>(activity);
            }
        }
    }

    public void setCookie(String setCookie) {
        this.cookie = setCookie;
    }

    // 设置超时时间
    private int timeout;

    public void setTimeout(int timeoutWant) {
        timeout = timeoutWant;
    }

    protected void sendGet(String url, Map params, boolean withActivity) {
        this.url = url;
        this.params = params;
        // if cookie needed by setCookie, it must be put before startGet()
        this.withActivity = withActivity;
        startGet();
    }

    protected void sendPost(String url, Map params, boolean withActivity) {
        this.url = url;
        this.params = params;
        this.withActivity = withActivity;
        startPost();
    }

    /**
     * ver and logintoken go into the map already held in the params field, which must be non-null,
     * while the worker receives the params argument. The compressed file bytes are sent with name
     * as the form field and filename as the file name.
     */
    protected void sendEncryptedPost(String url, String name, String filename, String path, Map params) {
        this.setUrl(url);
        this.params.put("ver", BusinessApplication.getInstance().getVersionName());
        this.params.put("logintoken", BusinessApplication.getInstance().getLoginToken());
        byte[] data1 = BitmapUtil.compressImageFile(path);
        worker = new RequestThread(null, filename, null, data1, name, null, params);
        worker.setMode(2);
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Follows the same upload path as sendEncryptedPost, but the bytes come from
     * BitmapUtil.compressImage on imageName, path is passed as the field name, and bodyName is
     * passed as the file name.
     */
    protected void sendEncryptedBody(String string, Map params, String path, String imageName, String bodyName) {

        this.setUrl(string);
        this.params.put("ver", BusinessApplication.getInstance().getVersionName());
        this.params.put("logintoken", BusinessApplication.getInstance().getLoginToken());
        byte[] data = BitmapUtil.compressImage(imageName, 25, 128, 128);
        worker = new RequestThread(null, bodyName, null, data, path, null, params);
        worker.setMode(2);
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * One-shot worker: each send builds a new instance that keeps its own reference to the params
     * map and to any upload payload.
     */
    private class RequestThread extends Thread {

        private int mode = 0;
        private List fileList = null;
        private String fileName = null;
        private String contentType = null;
        private byte[] data;
        private String fieldName;
        private String extra;
        private Map params;

        public RequestThread(List fileList, String fileName, String contentType, byte[] data, String fieldName, String extra, Map params) {
            this.fileList = fileList;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
            this.fieldName = fieldName;
            this.extra = extra;
            this.params = params;
        }

        public void setMode(int newMode) {
            mode = newMode;
        }

        // 0: GET, 1: POST, 2: upload
        public void run() {
            super.run();
            // Mode 0 is the default, so a worker started without setMode performs a GET; values
            // other than 0, 1 and 2 do nothing.
            switch (mode) {
                case 0:
                    doGet();
                    break;
                case 1:
                    try {
                        doPost();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    doUpload();
                    break;
                default:
                    break;
            }
        }

        private synchronized void doGet() {
            connection = new RequestController(listener);
            try {
                connection.setTimeout(timeout);
                // Without withActivity the cookie is not applied and a null activity is attached.
                if (withActivity) {// only process cookie when caller needed
                    if (cookie != null) {
                        connection.setMessage(cookie);
                    }
                    if (activityRef != null && activityRef.get() != null) {
                        connection.attach((Activity) activityRef.get());
                    }
                } else {
                    connection.attach(null);
                }

                StringBuilder sb = new StringBuilder(url);
                if (params != null && !params.isEmpty()) {
                    sb.append("?");
                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                        sb.append((String) entry.getKey()).append('=').append(URLEncoder.encode((String) entry.getValue(), "utf-8")).append('&');
                    }
                    sb.deleteCharAt(sb.length() - 1);
                }
                String query = sb.toString();
                connection.sendGet(query);
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.hideProgress();
                }

            }
        }

        protected synchronized void doUpload() {
            // Sets the shared withActivity flag to true, so uploads always apply the cookie and
            // activity. The flag stays true for this object until a sendGet or sendPost stores a
            // new value.
            withActivity = true;
            try {
                connection = new RequestController(listener);
                connection.setTimeout(timeout);
                if (withActivity) {// only process cookie when caller needed
                    if (cookie != null) {
                        connection.setMessage(cookie);
                    }
                    if (activityRef != null && activityRef.get() != null) {
                        connection.attach((Activity) activityRef.get());
                    }
                } else {
                    connection.attach(null);
                }

                // Uses the worker's own params, payload, field name and file name, but reads the
                // url from the outer object at run time.
                connection.sendUpload(getUrl(), params, data, fieldName, fileName);

            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.hideProgress();
                }
            }

        }

        private void doPost() throws InterruptedException {
            try {
                connection = new RequestController(listener);
                connection.setTimeout(timeout);
                if (withActivity) {// only process cookie when caller needed
                    if (cookie != null) {
                        connection.setMessage(cookie);
                    }
                    if (activityRef != null && activityRef.get() != null) {
                        connection.attach((Activity) activityRef.get());
                    }
                } else {
                    connection.attach(null);
                }

                // Thread.interrupted also clears the interrupt flag. The InterruptedException
                // thrown here is caught by the catch below, not passed on to run.
                if (Thread.interrupted()) {
                    connection.hideProgress();
                    throw new InterruptedException();
                }
                connection.sendPost(url, params);
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.hideProgress();
                }

            }
        }

    }

    /**
     * Only affects a controller that a worker has already created; a worker that has not yet
     * reached its constructor call will still send.
     */
    public void cancel() {
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
    }

    private synchronized void startGet() {
        // Mutates the caller's map, so params must be non-null, and any existing values under ver
        // and logintoken are overwritten. Because both keys are always present, doGet always
        // appends a query string.
        params.put("ver", BusinessApplication.getInstance().getVersionName());
        params.put("logintoken", BusinessApplication.getInstance().getLoginToken());
        // create new worker instance, with individual params for this sending
        worker = new RequestThread(null, null, null, null, null, null, getParams());
        worker.setMode(0);
        worker.setDaemon(true);
        worker.start();
    }

    private synchronized void startPost() {
        params.put("ver", BusinessApplication.getInstance().getVersionName());
        params.put("logintoken", BusinessApplication.getInstance().getLoginToken());
        // create new worker instance, with individual params for this sending
        worker = new RequestThread(null, null, null, null, null, null, params);
        worker.setMode(1);
        worker.setDaemon(true);
        worker.start();
    }

}
