/*
 * Abstract TextView that is its own TextWatcher, added in each of the three constructors. Only
 * onTextChanged is passed on, to the subclass hook onTextChangedInternal, while beforeTextChanged
 * and afterTextChanged stay empty. Subclasses therefore get change notifications without wiring a
 * listener themselves.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class BaseTextView extends TextView implements TextWatcher {
    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(this);
    }

    public BaseTextView(Context context) {
        super(context);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChangedInternal(s, start, before, count);
    }

    protected abstract void onTextChangedInternal(CharSequence s, int start,
                                                  int before, int count);
}
