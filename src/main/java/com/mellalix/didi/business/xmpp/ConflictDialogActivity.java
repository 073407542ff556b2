/*
 * Presents a blocking dialog whose title joins the app name with the conflict tips string and
 * whose buttons log out or log in again; each button listener receives this activity and the
 * dialog context. syncPushState has package access. It re-registers the JPush alias and sets push
 * state and hours from the do-not-disturb setting.
 */
package com.mellalix.didi.business.xmpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.SettingsPreferences;
import com.mellalix.didi.business.push.PushHelper;

public class ConflictDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so this comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Guarded so that re-creating the activity does not push it onto the stack twice.
        if (!ActivityStack.getInstance().hasActivity(this)) {
            ActivityStack.getInstance().push(this);
        }

        String app_name = getString(R.string.app_name);
        String tips = getString(R.string.xmpp_imservice_confilct_tips);
        createConflictDialog(this, app_name + tips, getString(R.string.other_login)).show();
    }

    public Dialog createConflictDialog(final Context context, String title,
                                       String message) {
        // The context is cast to Activity, so callers must pass an Activity; onCreate passes this
        // activity itself.
        final Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setNegativeButton(getString(R.string.logout), new ConflictExitListener(this, context, activity));

        builder.setPositiveButton(getString(R.string.re_login), new ConflictReconnectListener(this, context, activity));

        AlertDialog dialog = builder.create();
        // With both flags off, the two buttons are the only way to close the dialog; back presses
        // and outside touches are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    final void syncPushState(Context context) {
        // Acts only when JPush is stopped and user info exists; otherwise it returns with no
        // change.
        if (!JPushInterface.isPushStopped(context) || BusinessApplication.getInstance().getUserInfo() == null) {
            return;
        }
        final String mPhone = BusinessApplication.getInstance()
                .getUserInfo().getMemberId();
        SettingsPreferences preferences = new SettingsPreferences(context);
        // Three cases by the do-not-disturb setting. "close" resumes push for hours 0-23, and
        // "open" registers but keeps push stopped. Any other value resumes push for hours 8-22.
        // Each case registers the alias "<memberId>_2_dd".
        if (preferences.getUndisturb().equals("close")) {
            PushHelper.resume(BusinessApplication.getInstance());
            PushHelper.register(BusinessApplication.getInstance(), mPhone + "_2_dd", "android");
            PushHelper.setPushTimeRange(context, 0, 23);
        } else if (preferences.getUndisturb().equals("open")) {
            PushHelper.register(BusinessApplication.getInstance(), mPhone + "_2_dd", "android");
            PushHelper.stop(context);
        } else {
            PushHelper.resume(BusinessApplication.getInstance());
            PushHelper.register(BusinessApplication.getInstance(), mPhone + "_2_dd", "android");
            PushHelper.setPushTimeRange(context, 8, 22);
        }
    }

}
