/*
 * Builds a one-entry parameter map, with userid set to the given id, and issues a GET through
 * HttpRequest.sendGet, passing isVerified through unchanged.
 */
package com.mellalix.didi.business.xmpp;

import com.mellalix.didi.business.base.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests a user's profile from the server.
 */
public class UserInfoRequest extends HttpRequest {
    public void fetchUserInfo(String userId, boolean isVerified){

        Map params = new HashMap();
        params.put("userid", userId);

        sendGet("http://www.service.example/api/user/userinfo", params, isVerified);
    }
}
