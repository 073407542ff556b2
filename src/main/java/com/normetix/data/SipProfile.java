package com.normetix.data;

//SIP帐户的配置
public class SipProfile {
    private String accountName;
    private String domain;
    private boolean active = true;
    private String proxy;
    //1 UDP, 2 TCP, 3 TLS
    private int transport = 1;
    private String displayName;

    /**
     * An empty domain makes a LOCAL account (no registrar).
     */
    public SipProfile(String accountName, String domain, String proxy, int transport, String displayName) {
        this.accountName = accountName;
        this.domain = domain;
        this.proxy = proxy;
        this.transport = transport;
        this.displayName = displayName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getProxy() {
        return proxy;
    }

    public int getTransport() {
        return transport;
    }

    public String getDisplayName() {
        return displayName;
    }
}
