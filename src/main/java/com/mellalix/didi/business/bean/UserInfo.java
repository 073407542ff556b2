/*
 * Serializable profile of the merchant account. parseUserInfo builds one from a JSON object,
 * mirrors the isbgrun flag into SettingXianxi.soundSettings, and persists the result through
 * BusinessApplication.saveUserInfo. BaseActivity later changes state and isOpened on the stored
 * copy and saves it again.
 */
package com.mellalix.didi.business.bean;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.center.SettingXianxi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Every field is a String, including the coordinates and flags, so callers convert values
     * themselves.
     */
    private String memberId;
    private String account;
    private String mobile;
    private String businessName;
    private String photo;
    private String auth;
    private String company;
    private String isEnterprise;
    private String address;
    private String lastLogin;
    private String lastTime;
    private String lastIp;
    private String intro;
    private String isOpened;
    private String rankPoints;
    private String hours;
    private String latitude;
    private String longitude;
    private String cid;
    private String isBgRun;

    private String state;


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLastIp(String lastIp) {
        this.lastIp = lastIp;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(String isOpened) {
        this.isOpened = isOpened;
    }

    public void setRankPoints(String rankPoints) {
        this.rankPoints = rankPoints;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Each getString throws JSONException when its key is absent, so one missing field aborts the
     * parse before soundSettings changes and before anything is saved.
     */
    public static void parseUserInfo(JSONObject json) throws JSONException {
        UserInfo userInfo = new UserInfo();
        // The JSON keys are lowercase and sometimes shortened, for example "mid" for memberId and
        // "businessname" for businessName, so a renamed key must match the incoming JSON exactly.
        userInfo.setMemberId(json.getString("mid"));
        userInfo.setAccount(json.getString("account"));
        userInfo.setAddress(json.getString("address"));
        userInfo.setAuth(json.getString("auth"));
        userInfo.setBusinessName(json.getString("businessname"));
        userInfo.setCid(json.getString("cid"));
        userInfo.setCompany(json.getString("company"));
        userInfo.setHours(json.getString("hours"));
        userInfo.setIntro(json.getString("intro"));
        userInfo.setIsEnterprise(json.getString("isenterprise"));
        userInfo.setIsOpened(json.getString("isopened"));
        userInfo.setLastIp(json.getString("lastip"));
        userInfo.setLastLogin(json.getString("lastlogin"));
        userInfo.setLastTime(json.getString("lasttime"));
        userInfo.setLatitude(json.getString("latitude"));
        userInfo.setLongitude(json.getString("longitude"));
        userInfo.setMobile(json.getString("mobile"));
        userInfo.setPhoto(json.getString("photo"));
        userInfo.setRankPoints(json.getString("rankpoints"));
        userInfo.setIsBgRun(json.getString("isbgrun"));
        // Example: "isbgrun": "1" sets the requirement to true and "0" sets it to false; any other
        // value leaves the current setting unchanged.
        if ("0".equals(json.getString("isbgrun"))) {
            SettingXianxi.soundSettings.setRequirement(false);
        } else if ("1".equals(json.getString("isbgrun"))) {
            SettingXianxi.soundSettings.setRequirement(true);
        }
        // state is never read from the JSON, so the saved user has state null until it is set
        // elsewhere, as BaseActivity.handleResponse does.
        BusinessApplication.getInstance().saveUserInfo(userInfo);
    }

    public String getIsBgRun() {
        return isBgRun;
    }

    public void setIsBgRun(String isBgRun) {
        this.isBgRun = isBgRun;
    }

    /**
     * state has a setter but no getter in this class.
     */
    public void setState(String state) {
        this.state = state;
    }

}
