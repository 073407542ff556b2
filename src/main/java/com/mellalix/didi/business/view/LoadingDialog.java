/*
 * A cancelable progress dialog that shows a message beside a spinning wheel. The message is kept
 * from the constructor and only applied in onCreate, once the layout exists. dismiss stops the
 * wheel and drops it, and setMessage changes the text later.
 */
package com.mellalix.didi.business.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * 加载框
 */
public class LoadingDialog extends AlertDialog {

    private TextView messageView;
    private ProgressWheel progressWheel;

    private String message = null;

    public LoadingDialog(Context context,String message) {
        super(context);
        this.message = message;

        // 是否可以点击外部dialog取消
        this.setCancelable(true);
        // The back action can cancel the dialog, but a touch outside it cannot.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading);
        messageView = (TextView) this.findViewById(R.id.tvDialogLoading);
        messageView.setText(message);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.startSpinning();
        progressWheel.setBarColor(Color.RED);
        progressWheel.setRimColor(Color.LTGRAY);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            // Nulling the wheel makes a second dismiss skip the stop call.
            progressWheel = null;
        }
    }

    /**
     * 重新设置Dialog的message
     */
    public void setMessage(String message) {
        // A null message keeps the current text; messageView is only set once onCreate has run, so
        // this needs the dialog to have been shown.
        if (message != null) {
            messageView.setText(message);
        }
    }

}
