/*
 * Runs on the main thread and turns SavePictureThread's result codes into toasts for
 * ImageBrowserAct. Any code other than 0, 1 or 2 is ignored.
 */
package com.mellalix.didi.business.imageBrowse;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mellalix.didi.business.R;

class SaveResultHandler extends Handler {
    final ImageBrowserAct activity;

    SaveResultHandler(ImageBrowserAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 0 means the copy threw an exception; it shows a short toast, since duration 0
            // is LENGTH_SHORT.
            case 0:
                Toast.makeText(activity,
                        activity.getString(R.string.xmpp_chat_savepicture_failuer), 0).show();
                break;
            case 1:
                // Code 1 carries the saved file path in obj. The path is appended to the success
                // text in a long toast, since duration 1 is LENGTH_LONG.
                String path = (String) msg.obj;
                Toast.makeText(activity,
                        new StringBuilder().append(activity.getString(R.string.xmpp_chat_savepicture_succ))
                                .append(path).toString(), 1).show();
                break;
            case 2:
                // Code 2 means a file with the same name already exists, so nothing was copied.
                Toast.makeText(activity,
                        activity.getString(R.string.xmpp_chat_savepicture_cancel), 1).show();
                break;
        }
    }
}
