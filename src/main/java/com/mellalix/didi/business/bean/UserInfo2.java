/*
 * Holds one user's profile as plain strings and builds it from a server reply. parseUserInfo is
 * the entry point: it parses the JSON text, takes the nested "data" object and copies each
 * lowercase key into the matching field through its setter. Every field is read with getString, so
 * a reply missing any one of these keys aborts the whole parse with JSONException and no object is
 * returned. Only a few fields have getters; the rest are written here and can be read directly
 * only by code in the same package, since the fields are package-private.
 */
package com.mellalix.didi.business.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable with no explicit serialVersionUID, so the JVM derives one from the class
 * shape; adding or removing a field changes it and previously serialized copies can no longer be
 * read back.
 */
public class UserInfo2 implements Serializable {
  String id;

  String username;

  String sex;

  String nickname;

  String mobile;

  String email;

  String birthday;

  String photo;

  String mobileVerified;

  String emailVerified;

  String regTime;

  String regIp;

  String age;

  String brandId;

  String modelId;

  String detailId;

  String cityId;

  String longitude;

  String latitude;

  String signature;

  String brandName;

  String modelName;

  String detailName;

  String cityName;

  String sipUser;

  String sipPassword;

  String sipUpdateTime;

  String provinceName;

  String renege;

  String address;

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPhoto() {
    return photo;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getRenege() {
    return renege;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }

  public void setMobileVerified(String mobileVerified) {
    this.mobileVerified = mobileVerified;
  }

  public void setEmailVerified(String emailVerified) {
    this.emailVerified = emailVerified;
  }

  public void setRegTime(String regTime) {
    this.regTime = regTime;
  }

  public void setRegIp(String regIp) {
    this.regIp = regIp;
  }

  public void setAge(String age) {
    this.age = age;
  }

  public void setBrandId(String brandId) {
    this.brandId = brandId;
  }

  public void setModelId(String modelId) {
    this.modelId = modelId;
  }

  public void setDetailId(String detailId) {
    this.detailId = detailId;
  }

  public void setCityId(String cityId) {
    this.cityId = cityId;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setBrandName(String brandName) {
    this.brandName = brandName;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public void setDetailName(String detailName) {
    this.detailName = detailName;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public void setSipUser(String sipUser) {
    this.sipUser = sipUser;
  }

  public void setSipPassword(String sipPassword) {
    this.sipPassword = sipPassword;
  }

  public void setSipUpdateTime(String sipUpdateTime) {
    this.sipUpdateTime = sipUpdateTime;
  }

  public void setProvinceName(String provinceName) {
    this.provinceName = provinceName;
  }

  public void setRenege(String renege) {
    this.renege = renege;
  }

  /**
   * Expects the whole response text, shaped like {"data": {...}}, not the inner object. Example:
   * for {"data":{"id":"7",...}} the top object is parsed, "data" is extracted and getId() then
   * returns "7". Throws JSONException if result is not valid JSON, has no "data" object, or lacks
   * any key read below.
   */
  public static UserInfo2 parseUserInfo(String result) throws JSONException {
    UserInfo2 userInfo = new UserInfo2();
    JSONObject object = new JSONObject(result);
    JSONObject json = object.getJSONObject("data");
    userInfo.setId(json.getString("id"));
    userInfo.setUsername(json.getString("username"));
    userInfo.setSex(json.getString("sex"));
    userInfo.setNickname(json.getString("nickname"));
    userInfo.setMobile(json.getString("mobile"));
    userInfo.setEmail(json.getString("email"));
    userInfo.setBirthday(json.getString("birthday"));
    userInfo.setPhoto(json.getString("photo"));
    // Server keys are all lowercase while the setters are camel case, e.g. "mobileverified" feeds
    // setMobileVerified; a new field needs its exact lowercase key added here.
    userInfo.setMobileVerified(json.getString("mobileverified"));
    userInfo.setEmailVerified(json.getString("emailverified"));
    userInfo.setRegTime(json.getString("regtime"));
    userInfo.setRegIp(json.getString("regip"));
    userInfo.setAge(json.getString("age"));
    userInfo.setBrandId(json.getString("brandid"));
    userInfo.setModelId(json.getString("modelid"));
    userInfo.setDetailId(json.getString("detailid"));
    userInfo.setCityId(json.getString("cityid"));
    userInfo.setLongitude(json.getString("longitude"));
    userInfo.setLatitude(json.getString("latitude"));
    userInfo.setSignature(json.getString("signature"));
    userInfo.setBrandName(json.getString("brandname"));
    userInfo.setModelName(json.getString("modelname"));
    userInfo.setDetailName(json.getString("detailname"));
    userInfo.setCityName(json.getString("cityname"));
    userInfo.setSipUser(json.getString("sipuser"));
    userInfo.setSipPassword(json.getString("sippassword"));
    userInfo.setSipUpdateTime(json.getString("sipupdatetime"));
    userInfo.setProvinceName(json.getString("provincename"));
    userInfo.setRenege(json.getString("renege"));
    // If this last key is absent the exception is thrown after all earlier setters ran, but the
    // half-filled object is simply dropped because nothing outside holds a reference to it yet.
    userInfo.setAddress(json.getString("address"));

    return userInfo;
  }
}
