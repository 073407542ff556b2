/*
 * Holds key, secret, token and session strings; token and session can be read back, while key and
 * secret have setters only.
 */
package com.mellalix.didi.business.bean;

public class AuthInfo {

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    private String key;
    private String secret;
    private String token;
    private String session;

    public void setKey(String key) {
        this.key = key;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
