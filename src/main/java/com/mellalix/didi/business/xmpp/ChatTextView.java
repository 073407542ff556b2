/*
 * Chat text view that keeps BaseTextView's self-registered watcher but ignores every text change.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Context;
import android.util.AttributeSet;

public class ChatTextView extends BaseTextView {

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatTextView(Context context) {
        super(context);
    }

    @Override
    protected void onTextChangedInternal(CharSequence s, int start, int before,
                                         int count) {}

}
