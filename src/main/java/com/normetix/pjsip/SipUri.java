package com.normetix.pjsip;

import android.content.Context;
import android.text.TextUtils;

import com.normetix.data.SipProfile;

/**
 * Turns a SipProfile into the pjsua account configuration.
 */
public class SipUri {
    private final SipProfile profile;
    public PjsipAccount accountConfig;
    //"LOCAL"：没有注册服务器
    public String accountType;
    //1 UDP, 2 TCP, 3 TLS
    public int transport;
    public int onlineStatus;

    public SipUri(SipProfile profile) {
        this.profile = profile;
    }

    public void prepare(Context context) {
        String domain = profile.getDomain();
        accountType = TextUtils.isEmpty(domain) ? "LOCAL" : "SIP";
        transport = profile.getTransport();
        onlineStatus = profile.isActive() ? 1 : 0;
        accountConfig = new PjsipAccount();
        String host = TextUtils.isEmpty(domain) ? "127.0.0.1" : domain;
        String name = TextUtils.isEmpty(profile.getDisplayName()) ? "" : "\"" + profile.getDisplayName() + "\" ";
        accountConfig.setId(name + "<sip:" + profile.getAccountName() + "@" + host + ">");
        if (!TextUtils.isEmpty(domain)) {
            String suffix = transport == 2 ? ";transport=tcp" : transport == 3 ? ";transport=tls" : "";
            accountConfig.setReg_uri("sip:" + domain + suffix);
        }
        if (!TextUtils.isEmpty(profile.getProxy())) {
            accountConfig.setProxy(profile.getProxy());
        }
    }
}
