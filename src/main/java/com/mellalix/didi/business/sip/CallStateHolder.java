package com.mellalix.didi.business.sip;

import com.normetix.core.h;

public class CallStateHolder {

    /**
     * 电话状态：2、1 或 0
     */
    public static int callState = 0;

    /**
     * 电话状态更新器
     * 
     * 
     */
    public static class CallStateUpdater extends com.normetix.core.a.a_2 {

        @Override
        public void a() {
            if (SipCallManager.sipProfile == null) {
                return;
            } else {

                String id = SipCallManager.sipProfile.g();
                if (h.p().c(id)) {
                    callState = 2;
                } else if (h.p().a(id)) {
                    callState = 1;
                } else {
                    callState = 0;
                }
            }
        }
    }
}
