package com.mellalix.didi.business.center;

import android.app.Activity;
import android.os.Build;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.HttpRequest;
import com.mellalix.didi.business.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class MerchantApiClient extends HttpRequest {
  public MerchantApiClient(ResponseCallback callback)
  {
    super(callback);
  }

  // progress text and activity under the names the screens call them
  public void setMessage(String message) { setCookie(message); }
  public void setLoadingText(String message) { setCookie(message); }
  public void setLoadingMessage(String message) { setCookie(message); }
  public void showProgress(String message) { setCookie(message); }
  public void showLoading(String message) { setCookie(message); }
  public void attach(Activity activity) { setActivity(activity); }
  public void setContext(Activity activity) { setActivity(activity); }
  public void release() { cancel(); }
  public void dismiss() { cancel(); }
  
  public void addOrderProcess(String mid, String orderID, String content, ArrayList images)
  {
    LinkedHashMap params = new LinkedHashMap();
    params.put("mid", mid);
    params.put("orderid", orderID);
    if (content.length() > 0) {
      params.put("content", content);
    }
    if (images != null) {
      for (int i = 0; i < images.size(); i++)
      {
        // strip JSON quoting and brackets from the image path
        String imagePath = ((String)images.get(i)).replace("\"", "").replace("\\", "").replace("[", "").replace("]", "");
        params.put("image[" + i + "]", imagePath);
      }
    }
    sendGet("http://www.merchant-api.example/api/order/addorderprocess", params, true);
  }

  public void applyShuangyue(String mid, String orderID)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("orderid", orderID);
    sendGet("http://www.merchant-api.example/api/order/shuangyue", params, true);
  }
  
  public void authMerchant(String mid, ArrayList info)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    // each entry is "key&-value"
    for (int i = 0; i < info.size(); i++) {
      params.put(((String)info.get(i)).split("&-")[0], ((String)info.get(i)).split("&-")[1]);
    }
    sendGet("http://www.merchant-api.example/api/merchant/auth", params, true);
  }
  
  public void bindEmail(String mid, String email)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("email", email);
    sendGet("http://www.merchant-api.example/api/merchant/bindemail", params, true);
  }
  
  public void bindExpress(HashMap params, boolean clear)
  {
    sendGet("http://www.merchant-api.example/api/order/bindexpress", params, clear);
  }

  public void changePassword(String mobile, String oldpass, String newpass)
  {
    HashMap params = new HashMap();
    params.put("mobile", mobile);
    params.put("oldpwd", oldpass);
    params.put("password", newpass);
    sendGet("http://www.merchant-api.example/api/merchant/resetpassword", params, true);
  }
  
  public void checkVersion(String versionCode, boolean clear)
  {
    HashMap params = new HashMap();
    params.put("appid", "2");
    params.put("platform", "android");
    params.put("version", versionCode);
    sendGet("http://www.merchant-api.example/api/public/version", params, clear);
  }
  
  public void claimDemand(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/graborder", params, true);
  }

  public void confirmOrder(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    sendGet("http://www.merchant-api.example/api/order/confirm", params, true);
  }

  public void deleteDemand(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/deletedemand", params, true);
  }
  
  public void deleteWithdrawLog(String mid, String logID)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("wlid", logID);
    sendGet("http://www.merchant-api.example/api/merchant/delwithdrawlog", params, true);
  }
  
  public void getAuthStatus(String mid)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/getauth", params, true);
  }
  
  public void getBankList()
  {
    sendGet("http://www.merchant-api.example/api/public/getbank", new HashMap(), true);
  }
  
  public void getCommentList(String mid)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/commentlist", params, true);
  }
  
  public void getCompany(String cid)
  {
    HashMap params = new HashMap();
    params.put("cid", cid);
    sendGet("http://www.merchant-api.example/api/public/getcompany", params, false);
  }
  
  public void getCompanyDetail(String companyID)
  {
    HashMap params = new HashMap();
    params.put("cid", companyID);
    sendGet("http://www.merchant-api.example/api/public/getcompany", params, true);
  }
  
  public void getDemandDetail(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/getdemand", params, true);
  }
  
  public void getDemandListByDid(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/getlist", params, true);
  }
  
  public void getDemandListByTime(String time)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("lasttime", time);
    sendGet("http://www.merchant-api.example/api/demand/getlist", params, true);
  }
  
  public void getDemandListByType(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    params.put("type", "1");
    sendGet("http://www.merchant-api.example/api/demand/getlist", params, true);
  }
  
  public void getDemandListSince(String lastTime)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("lasttime", lastTime);
    params.put("status", "1");
    sendGet("http://www.merchant-api.example/api/demand/getlist", params, true);
  }
  
  public void getMerchantInfo(String mid)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/getinfo", params, true);
  }
  
  public void getMerchantInfoByMid(String mid)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/getinfo", params, true);
  }
  
  public void getServiceList()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/public/getservice", params, false);
  }
  
  public void getShopOrderInfo(String mid, String orderID)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("orderid", orderID);
    sendGet("http://www.merchant-api.example/api/order/shopsorderinfo", params, true);
  }
  
  public void getShopOrderList(String mid, String lastId, String status)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("status", status);
    if (lastId.length() > 0) {
      params.put("lastid", lastId);
    }
    sendGet("http://www.merchant-api.example/api/order/shopsorderlist", params, true);
  }
  
  public void getWithdrawLog(String mid, String lastID)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    if (lastID.length() > 0) {
      params.put("lastid", lastID);
    }
    sendGet("http://www.merchant-api.example/api/merchant/withdrawlog", params, true);
  }
  
  public void grabOrder(String did)
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/graborder", params, true);
  }
  
  public void logout()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/logout", params, true);
  }
  
  public void replyComment(String mid, String parentID, String content)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("parentid", parentID);
    params.put("content", content);
    sendGet("http://www.merchant-api.example/api/order/replycomment", params, true);
  }
  
  public void forgetWorkPassword(String mid)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/forgetwpassword", params, true);
  }
  
  public void registerMerchant(String mobile, String password, String imei)
  {
    HashMap params = new HashMap();
    params.put("mobile", mobile);
    params.put("password", password);
    params.put("imei", imei);
    sendGet("http://www.merchant-api.example/api/merchant/reg", params, true);
  }
  
  public void requestOrder(String mid, String orderID)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("orderid", orderID);
    sendGet("http://www.merchant-api.example/api/order/request", params, true);
  }
  
  public void resetPassword(String mobile, String password)
  {
    HashMap params = new HashMap();
    params.put("mobile", mobile);
    params.put("password", password);
    sendGet("http://www.merchant-api.example/api/merchant/resetpassword", params, true);
  }
  
  public void resetWorkPassword(String mid, String walletPassword, String oldpwd)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("wpassword", walletPassword);
    if (!oldpwd.equals("")) {
      params.put("oldpwd", oldpwd);
    }
    sendGet("http://www.merchant-api.example/api/merchant/resetwpassword", params, true);
  }
  
  public void shakeDemand()
  {
    HashMap params = new HashMap();
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    sendGet("http://www.merchant-api.example/api/demand/shakedemand", params, true);
  }
  
  public void startGet()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/demand/deletefailuredemand", params, true);
  }
  
  public void startPost()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap params = new HashMap();
    params.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/clientlist", params, true);
  }
  
  public void uploadImage(String type, String fileName)
  {
    Map params = new HashMap();
    params.put("type", type);
    setParams(params);
    String uploadName = "file" + new Random().nextInt() + ".jpg";
    if (type.equals("1")) {
      sendEncryptedBody("http://www.merchant-api.example/api/public/uploadimage", params, uploadName, fileName, "image/jpeg\r\n\r\n");
    } else {
      sendEncryptedPost("http://www.merchant-api.example/api/public/uploadimage", uploadName, "image/jpeg\r\n\r\n", fileName, params);
    }
  }
  
  public void withdraw(String mid, String money, String bankNumber, String bankId, String name, String walletPassword)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    params.put("money", money);
    params.put("banknumber", bankNumber);
    params.put("bid", bankId);
    params.put("name", name);
    params.put("wpassword", walletPassword);
    sendGet("http://www.merchant-api.example/api/merchant/withdraw", params, true);
  }
  
  public void writeLocation(String latitude, String longitude, String city)
  {
    if ((latitude != null) && (longitude != null) && (!"".equals(latitude)) && (!"".equals(longitude)) && (BusinessApplication.getInstance().getUserInfo() != null) && (!"".equals(BusinessApplication.getInstance().getUserInfo())))
    {
      String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
      HashMap params = new HashMap();
      params.put("latitude", latitude);
      params.put("longitude", longitude);
      params.put("city", city);
      params.put("mid", mid);
      sendGet("http://www.merchant-api.example/api/merchant/write", params, true);
    }
  }
  
  public void writeMerchantInfo(HashMap params)
  {
    params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    sendGet("http://www.merchant-api.example/api/merchant/write", params, true);
  }
  
  public void sendSms(Map params)
  {
    sendGet("http://www.merchant-api.example/api/public/sms", params, false);
  }

  public void sendVerifySms(String phone)
  {
    HashMap params = new HashMap();
    params.put("type", "1");
    params.put("mobile", phone);
    params.put("app", "2");
    sendGet("http://www.merchant-api.example/api/public/sms", params, true);
  }
  
  public void sendSmsCode(String phone)
  {
    HashMap params = new HashMap();
    params.put("mobile", phone);
    params.put("type", "3");
    params.put("app", "2");
    sendGet("http://www.merchant-api.example/api/public/sms", params, true);
  }
  
  public void sendFeedback(String feedback)
  {
    HashMap params = new HashMap();
    params.put("id", BusinessApplication.getInstance().getUserInfo().getMemberId());
    params.put("appid", "2");
    params.put("platform", "android");
    params.put("content", feedback);
    params.put("version", BusinessApplication.getInstance().getVersionName());
    String manufacturer;
    if (Build.MANUFACTURER == null) {
      manufacturer = BusinessApplication.getInstance().getString(R.string.un_know);
    } else {
      manufacturer = Build.MANUFACTURER;
    }

    String model;
    if (Build.MODEL == null) {
      model = BusinessApplication.getInstance().getString(R.string.un_know);
    } else {
      model = Build.MODEL;
    }

    String release;
    if (Build.VERSION.RELEASE == null) {
      release = BusinessApplication.getInstance().getString(R.string.un_know);
    } else {
      release = Build.VERSION.RELEASE;
    }

    params.put("terminal", manufacturer + " " + model + " " + release);
    sendGet("http://www.merchant-api.example/api/public/feedback", params, true);
  }
  
  public void sendContacts(String numbers)
  {
    if ((BusinessApplication.getInstance().getUserInfo() != null) && (BusinessApplication.getInstance().getUserInfo().getMemberId() != null) && (!"".equals(BusinessApplication.getInstance().getUserInfo().getMemberId())))
    {
        HashMap params = new HashMap();
        params.put("mobiles", numbers);
        params.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
        sendPost("http://www.merchant-api.example/api/public/contacts", params, false);
    }
  }
  
  public void updateMerchantInfo(HashMap info, boolean showLoading)
  {
    info.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    sendGet("http://www.merchant-api.example/api/merchant/write", info, showLoading);
  }
  
  public void updateShopInfo(String mid, String businessName, String address, String company, String city)
  {
    HashMap params = new HashMap();
    params.put("mid", mid);
    if (!businessName.equals("")) {
      params.put("businessname", businessName);
    }
    if (!address.equals("")) {
      params.put("address", address);
    }
    if (!company.equals("")) {
      params.put("company", company);
    }
    params.put("city", city);
    sendGet("http://www.merchant-api.example/api/merchant/write", params, true);
  }
}
