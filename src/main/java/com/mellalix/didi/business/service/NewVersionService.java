/*
 * Started service that downloads a new install package in the background and shows progress in a
 * custom notification. onStartCommand posts the notification and creates an UpdateHandler on the
 * calling thread's Looper, then hands the url extra to a VersionDownloadThread. The thread writes
 * apkFile and progress straight into this service and reports through the handler: what=3 for
 * progress, 2 for success with the File in obj, and 4 for failure. The handler redraws or cancels
 * the notification, launches the package installer on success and stops the service on success or
 * failure. BusinessApplication's data-ready flag is set to true while a download runs and set back
 * to false when it ends.
 */
package com.mellalix.didi.business.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.LoadingToast;

import java.io.File;

/**
 * 下载新版安装包服务
 * 
 */
public class NewVersionService extends Service {
    private BusinessApplication app = BusinessApplication.getInstance();

    /**
     * Target file, assigned by the download thread before writing; it is deleted again if the
     * download is cancelled.
     */
    File apkFile = null;

    /**
     * Read by the download thread after each chunk; once true the copy loop stops and the partial
     * file is deleted.
     */
    boolean cancelled = false;

    /**
     * Last percentage pushed to the notification, 0 to 100; the download thread compares each new
     * value against it to limit updates, and a successful download resets it to 0.
     */
    int progress = 0;
    UpdateHandler updateHandler;

    /**
     * 标志通知，以便可以根据这一标志什么时候取消这一通知，通过{@link NotificationManager}
     */
    private int notificationId = 1024;

    /**
     * 标准通知管理器
     */
    private NotificationManager notificationManager;

    /**
     * 状态通知栏通告
     */
    private Notification notification;

    /**
     * 自定义通知
     */
    private RemoteViews remoteViews;

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no url to download, so the service stops itself and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = getString(R.string.app_name) + getString(R.string.update);
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_newversion);
        notification.contentView = remoteViews;
        Intent callIntent = new Intent(this, ForDownloadActivity.class);
        // PendingIntent使Notification在你自己的进程之外运行，用户可以通过PendingIntent执行动作代表你清除。
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, callIntent, 0);
        notification.setLatestEventInfo(this, "", "", contentIntent);
        // 标志通知，以便可以根据这一标志什么时候取消这一通知，通过{@link
        // NotificationManager}
        // 发出通知
        notificationManager.notify(notificationId, notification);
        // The handler takes the Looper of the thread running onStartCommand, so the download
        // thread's messages are handled there and the RemoteViews and notification are updated on
        // that thread.
        updateHandler = new UpdateHandler(Looper.myLooper(), this);
        // Sends what=3 once before downloading starts, so the notification shows 0% before any
        // bytes arrive.
        Message msg = updateHandler.obtainMessage(3, Integer.valueOf(0));
        updateHandler.sendMessage(msg);
        String url = intent.getStringExtra("url");
        startDownload(url);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启线程下载新安装包
     * 
     * @param url
     */
    private void startDownload(String url) {
        // Raises the application's data-ready flag for the length of the download; handler cases 2
        // and 4 lower it again.
        app.setDataReady(true);
        new VersionDownloadThread(this,url).start();
    }

    /**
     * 安装下载的安装包
     * 
     * @param file
     * @param context
     */
    private void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the installer is launched from a Service
        // context, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the ACTION_VIEW intent open the system package
        // installer for the file.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 更新UI Handler
     * 
     * 
     */
    class UpdateHandler extends android.os.Handler {
        private Context context;

        /**
         * 构造函数
         * 
         * @param looper
         * @param context
         */
        public UpdateHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                // 下载进度
                case 3:
                    // The percentage comes from the service's progress field, not from msg.obj, so
                    // the text shows the last value the download thread stored.
                    remoteViews.setTextViewText(R.id.update_tvProcess, getString(R.string.already_download) + progress + "%");
                    remoteViews.setProgressBar(R.id.update_pbDownload, 100, progress, false);
                    notification.contentView = remoteViews;
                    notificationManager.notify(notificationId, notification);
                    break;
                // 下载失败
                case 4:
                    // On failure the notification is removed and the service stops; the partial
                    // apkFile is left on storage.
                    app.setDataReady(false);
                    notificationManager.cancel(notificationId);
                    stopSelf();
                    break;
                // 下载成功
                case 2:
                    // Resetting progress keeps a later download from comparing new percentages
                    // against 100.
                    progress = 0;
                    notificationManager.cancel(notificationId);
                    // 安装下载的安装包
                    installApk((File) msg.obj, context);
                    app.setDataReady(false);
                    stopSelf();
                    break;
                case 0:
                    // Case 0 shows msg.obj as a success toast and then falls into default, which
                    // only breaks.
                    LoadingToast.showToast(context, msg.obj.toString(), 50, LoadingToast.ToastState.LOAD_SUCCESS);
                default:
                    break;
                }
            }

        }
    }

}
