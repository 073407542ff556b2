package com.normetix.pjsip.listener;

import com.normetix.data.SipProfile;

/**
 * 监听Profile改变
 */
public interface ProfileListener {
    // Called when the profile of an account changes.
    void onProfileChanged(int profileId, SipProfile profile);
}
