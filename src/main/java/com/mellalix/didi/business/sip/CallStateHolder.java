/*
 * Holds a process-wide call state that CallStateUpdater recomputes on each status notification.
 * For the account of SipCallManager.sipProfile, 2 means secure, 1 means enabled but not secure,
 * and 0 means neither. With no profile the stored value stays unchanged.
 */
package com.mellalix.didi.business.sip;

import com.normetix.core.ISipStatusListener;
import com.normetix.core.SipAccountManager;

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
    public static class CallStateUpdater extends ISipStatusListener.Stub {

        @Override
        public void notifyStatusChanged() {
            if (SipCallManager.sipProfile == null) {
                return;
            } else {

                String id = SipCallManager.sipProfile.getAccountName();
                if (SipAccountManager.getInstance().isAccountSecure(id)) {
                    // The secure test comes first, so an account that is both secure and enabled
                    // reports 2.
                    callState = 2;
                } else if (SipAccountManager.getInstance().isAccountEnabled(id)) {
                    callState = 1;
                } else {
                    callState = 0;
                }
            }
        }
    }
}
