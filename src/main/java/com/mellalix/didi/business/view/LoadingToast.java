/*
 * Shows a centred toast with a message and a success or failure icon, reusing one shared toast.
 * showToast either refills the stored toast with a freshly inflated layout or creates it once, and
 * then shows it. cancelToast cancels the toast and forgets it, so the next call builds a new one.
 * Every toast is built from the application context.
 */
package com.mellalix.didi.business.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.R;

/**
 * 带加载状态图标的Toast
 */
public class LoadingToast extends Toast {

    private LoadingToast(Context context) {
        super(context);
    }

    /**
     * The one toast shared by all callers; it is null until the first showToast and again after
     * cancelToast.
     */
    private static Toast currentToast = null;

    private static LoadingToast createToast(Context context, CharSequence message, int duration, ToastState toastState) {
        LoadingToast toast = new LoadingToast(context);
        fillToast(context, toast, message, duration, toastState);
        return toast;
    }

    private static void fillToast(Context context, Toast toast, CharSequence msg, int duration, ToastState toastState) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new layout is inflated on every fill, so a reused toast gets fresh views each time.
        View layout = inflater.inflate(R.layout.view_tips_toast_loading, null);

        TextView text = (TextView) layout.findViewById(R.id.loading_msg);
        ImageView icon = (ImageView) layout.findViewById(R.id.loadImage);
        text.setText(msg);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        setStateIcon(toastState, icon);

    }

    public static void showToast(Context context, CharSequence message, int duration, ToastState toastState) {
        // The application context is used so the static toast does not keep the calling activity
        // referenced.
        context = context.getApplicationContext();
        if (currentToast  != null) {
            fillToast(context, currentToast, message, duration, toastState);
        } else {
            currentToast = createToast(context, message, duration, toastState);
        }
        currentToast.show();
    }

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    private static void setStateIcon(ToastState toastState , ImageView image) {
        // Each state sets its own icon as the image background of the new layout.
        switch (toastState) {
            case LOAD_SUCCESS:
                image.setBackgroundResource(R.drawable.success);
                break;
            case LOAD_FAILURE:
                image.setBackgroundResource(R.drawable.failure);
                break;
        }
    }

    /**
     * 加载状态枚举
     */
    public enum ToastState {
        /**加载成功*/
        LOAD_SUCCESS,
        /**加载失败*/
        LOAD_FAILURE
    }
}
