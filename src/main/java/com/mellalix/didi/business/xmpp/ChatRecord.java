/*
 * Serializable holder for one chat entry: the peer's user id, display name, avatar URL and message
 * content. Fields are read and written through plain getters and setters that do no checks.
 */
package com.mellalix.didi.business.xmpp;

import java.io.Serializable;

public class ChatRecord implements Serializable {
    
    private String userId;
    
    private String userName;
    
    private String avatarUrl;
    
    /**
     * Message text. It stays null until setContent is called.
     */
    private String content;
    
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
