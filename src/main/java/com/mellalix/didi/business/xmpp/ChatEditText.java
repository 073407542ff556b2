/*
 * EditText for chat input that, after every text change, replaces characters not allowed in XML
 * with '?'. It rewrites its own content only when something was replaced.
 */
package com.mellalix.didi.business.xmpp;

import android.content.Context;
import android.util.AttributeSet;

public class ChatEditText extends BaseEditText {

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatEditText(Context context) {
        super(context);
    }

    @Override
    protected void onTextChangedInternal(CharSequence s, int start,
                                         int before, int count) {
        // The whole current text is filtered, not just the changed range, so pasted text is
        // covered as well.
        String oldStr = getText().toString();
        String newStr = filterInvalidChars(oldStr);

        // Rewriting only when the text differs ends the loop: setText fires this callback again,
        // and the second pass finds nothing left to replace.
        if (!oldStr.equals(newStr)) {
            setText(newStr);
            // The cursor is put at the end of the rewritten text, because setText does not keep
            // the old cursor position.
            setSelection(newStr.length());
        }
    }

    /**
     * 将XML中无效的字符替换为“?”，其中0x9、0xA、0xD都是有效字符。
     *
     * @param in 原文本
     * @return 替换后的文本
     */
    public static String filterInvalidChars(String in) {
        int len = in.length();
        StringBuilder out = null;
        if (out == null) {
            out = new StringBuilder(len);
        }

        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            if (Character.isHighSurrogate(c) && i + 1 < len
                    && Character.isLowSurrogate(in.charAt(i + 1))) {
                out.append(c).append(in.charAt(++i));
            } else if (isInvalidChar(c)) {
                out.append("?");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Allowed chars are 0, tab, LF, CR, 0x20-0xD7FF and 0xE000-0xFFFD. Complete surrogate pairs
     * are kept by the caller; a lone surrogate checked here is invalid.
     */
    private static boolean isInvalidChar(char c) {
        return c != 0 && c != 9 && c != 10 && c != 13
                && (c < 32 || c > 0xd7ff)
                && (c < 0xe000 || c > 0xfffd)
                && (c < 65536 || c > 1114111);
    }
}
