/*
 * LinearLayout base for loading indicators. It reads a frame interval and a label from the
 * BasicLoading styled attributes and adds a wrap-content TextView showing the label. It also holds
 * a LoadingHandler for subclasses, which implement handleLoadMessage and use getInterval and
 * getLoadContext.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.R;

public abstract class BaseLoading extends LinearLayout {
    private String text = "";
    private int interval;
    private TextView textView;
    private Context context;
    protected Handler handler = new LoadingHandler(this);

    protected abstract void handleLoadMessage(Message msg);

    public BaseLoading(Context context) {
        this(context, null);
    }

    public BaseLoading(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attr,
                R.styleable.BasicLoading);
        // Index 0 is the interval, defaulting to 300 ms; index 1 is the label, which is null when
        // the attribute is absent.
        setInterval(array.getInt(0, 300));
        this.text = array.getString(1);
        array.recycle();
        // init must run after the context field is set, since the TextView is created from it.
        init();
    }

    private void init() {
        createTextView();
    }

    private void createTextView() {
        textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(-2, -2));
        textView.setPadding(0, 0, 5, 0);
        setText(text);
        addView(textView);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        // Values outside 0..1000 fall back to 300: 1500 becomes 300, while 0 and 1000 are kept.
        if (this.interval < 0 || this.interval > 1000)
            this.interval = 300;
    }

    public int getInterval() {
        return interval;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public Context getLoadContext() {
        return context;
    }
}
