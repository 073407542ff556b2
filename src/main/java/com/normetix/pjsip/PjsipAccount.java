/*
 * Extends a with only a tag and an integer callbackId starting at 0.
 */
package com.normetix.pjsip;

import org.pjsip.pjsua.a;

public class PjsipAccount extends a {
    private static final String TAG = PjsipAccount.class.getCanonicalName();

    //使用的id
    private int callbackId = 0;
}
