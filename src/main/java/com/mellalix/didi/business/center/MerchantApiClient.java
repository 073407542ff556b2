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
  public MerchantApiClient(ResponseCallback paramResponseCallback)
  {
    super(paramResponseCallback);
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
    LinkedHashMap localLinkedHashMap = new LinkedHashMap();
    localLinkedHashMap.put("mid", mid);
    localLinkedHashMap.put("orderid", orderID);
    if (content.length() > 0) {
      localLinkedHashMap.put("content", content);
    }
    if (images != null) {
      for (int i = 0; i < images.size(); i++)
      {
        // strip JSON quoting and brackets from the image path
        String str1 = ((String)images.get(i)).replace("\"", "").replace("\\", "").replace("[", "").replace("]", "");
        localLinkedHashMap.put("image[" + i + "]", str1);
      }
    }
    sendGet("http://www.merchant-api.example/api/order/addorderprocess", localLinkedHashMap, true);
  }

  public void applyShuangyue(String mid, String orderID)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("orderid", orderID);
    sendGet("http://www.merchant-api.example/api/order/shuangyue", localHashMap, true);
  }
  
  public void authMerchant(String mid, ArrayList info)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    // each entry is "key&-value"
    for (int i = 0; i < info.size(); i++) {
      localHashMap.put(((String)info.get(i)).split("&-")[0], ((String)info.get(i)).split("&-")[1]);
    }
    sendGet("http://www.merchant-api.example/api/merchant/auth", localHashMap, true);
  }
  
  public void bindEmail(String mid, String email)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("email", email);
    sendGet("http://www.merchant-api.example/api/merchant/bindemail", localHashMap, true);
  }
  
  public void bindExpress(HashMap params, boolean clear)
  {
    sendGet("http://www.merchant-api.example/api/order/bindexpress", params, clear);
  }

  public void changePassword(String mobile, String oldpass, String newpass)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mobile", mobile);
    localHashMap.put("oldpwd", oldpass);
    localHashMap.put("password", newpass);
    sendGet("http://www.merchant-api.example/api/merchant/resetpassword", localHashMap, true);
  }
  
  public void checkVersion(String versionCode, boolean clear)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("appid", "2");
    localHashMap.put("platform", "android");
    localHashMap.put("version", versionCode);
    sendGet("http://www.merchant-api.example/api/public/version", localHashMap, clear);
  }
  
  public void claimDemand(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/graborder", localHashMap, true);
  }

  public void confirmOrder(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    sendGet("http://www.merchant-api.example/api/order/confirm", localHashMap, true);
  }

  public void deleteDemand(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/deletedemand", localHashMap, true);
  }
  
  public void deleteWithdrawLog(String mid, String logID)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("wlid", logID);
    sendGet("http://www.merchant-api.example/api/merchant/delwithdrawlog", localHashMap, true);
  }
  
  public void getAuthStatus(String mid)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/getauth", localHashMap, true);
  }
  
  public void getBankList()
  {
    sendGet("http://www.merchant-api.example/api/public/getbank", new HashMap(), true);
  }
  
  public void getCommentList(String mid)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/commentlist", localHashMap, true);
  }
  
  public void getCompany(String cid)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("cid", cid);
    sendGet("http://www.merchant-api.example/api/public/getcompany", localHashMap, false);
  }
  
  public void getCompanyDetail(String companyID)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("cid", companyID);
    sendGet("http://www.merchant-api.example/api/public/getcompany", localHashMap, true);
  }
  
  public void getDemandDetail(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/getdemand", localHashMap, true);
  }
  
  public void getDemandListByDid(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/getlist", localHashMap, true);
  }
  
  public void getDemandListByTime(String time)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("lasttime", time);
    sendGet("http://www.merchant-api.example/api/demand/getlist", localHashMap, true);
  }
  
  public void getDemandListByType(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    localHashMap.put("type", "1");
    sendGet("http://www.merchant-api.example/api/demand/getlist", localHashMap, true);
  }
  
  public void getDemandListSince(String lastTime)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("lasttime", lastTime);
    localHashMap.put("status", "1");
    sendGet("http://www.merchant-api.example/api/demand/getlist", localHashMap, true);
  }
  
  public void getMerchantInfo(String mid)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/getinfo", localHashMap, true);
  }
  
  public void getMerchantInfoByMid(String mid)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/getinfo", localHashMap, true);
  }
  
  public void getServiceList()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/public/getservice", localHashMap, false);
  }
  
  public void getShopOrderInfo(String mid, String orderID)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("orderid", orderID);
    sendGet("http://www.merchant-api.example/api/order/shopsorderinfo", localHashMap, true);
  }
  
  public void getShopOrderList(String mid, String lastId, String status)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("status", status);
    if (lastId.length() > 0) {
      localHashMap.put("lastid", lastId);
    }
    sendGet("http://www.merchant-api.example/api/order/shopsorderlist", localHashMap, true);
  }
  
  public void getWithdrawLog(String mid, String lastID)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    if (lastID.length() > 0) {
      localHashMap.put("lastid", lastID);
    }
    sendGet("http://www.merchant-api.example/api/merchant/withdrawlog", localHashMap, true);
  }
  
  public void grabOrder(String did)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("did", did);
    sendGet("http://www.merchant-api.example/api/demand/graborder", localHashMap, true);
  }
  
  public void logout()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/logout", localHashMap, true);
  }
  
  public void replyComment(String mid, String parentID, String content)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("parentid", parentID);
    localHashMap.put("content", content);
    sendGet("http://www.merchant-api.example/api/order/replycomment", localHashMap, true);
  }
  
  public void forgetWorkPassword(String mid)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/forgetwpassword", localHashMap, true);
  }
  
  public void registerMerchant(String mobile, String password, String imei)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mobile", mobile);
    localHashMap.put("password", password);
    localHashMap.put("imei", imei);
    sendGet("http://www.merchant-api.example/api/merchant/reg", localHashMap, true);
  }
  
  public void requestOrder(String mid, String orderID)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("orderid", orderID);
    sendGet("http://www.merchant-api.example/api/order/request", localHashMap, true);
  }
  
  public void resetPassword(String mobile, String password)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mobile", mobile);
    localHashMap.put("password", password);
    sendGet("http://www.merchant-api.example/api/merchant/resetpassword", localHashMap, true);
  }
  
  public void resetWorkPassword(String mid, String walletPassword, String oldpwd)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("wpassword", walletPassword);
    if (!oldpwd.equals("")) {
      localHashMap.put("oldpwd", oldpwd);
    }
    sendGet("http://www.merchant-api.example/api/merchant/resetwpassword", localHashMap, true);
  }
  
  public void shakeDemand()
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    sendGet("http://www.merchant-api.example/api/demand/shakedemand", localHashMap, true);
  }
  
  public void startGet()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/demand/deletefailuredemand", localHashMap, true);
  }
  
  public void startPost()
  {
    String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    sendGet("http://www.merchant-api.example/api/merchant/clientlist", localHashMap, true);
  }
  
  public void uploadImage(String type, String fileName)
  {
    Map localMap = new HashMap();
    localMap.put("type", type);
    setParams(localMap);
    String str1 = "file" + new Random().nextInt() + ".jpg";
    if (type.equals("1")) {
      sendEncryptedBody("http://www.merchant-api.example/api/public/uploadimage", localMap, str1, fileName, "image/jpeg\r\n\r\n");
    } else {
      sendEncryptedPost("http://www.merchant-api.example/api/public/uploadimage", str1, "image/jpeg\r\n\r\n", fileName, localMap);
    }
  }
  
  public void withdraw(String mid, String money, String bankNumber, String bankId, String name, String walletPassword)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    localHashMap.put("money", money);
    localHashMap.put("banknumber", bankNumber);
    localHashMap.put("bid", bankId);
    localHashMap.put("name", name);
    localHashMap.put("wpassword", walletPassword);
    sendGet("http://www.merchant-api.example/api/merchant/withdraw", localHashMap, true);
  }
  
  public void writeLocation(String latitude, String longitude, String city)
  {
    if ((latitude != null) && (longitude != null) && (!"".equals(latitude)) && (!"".equals(longitude)) && (BusinessApplication.getInstance().getUserInfo() != null) && (!"".equals(BusinessApplication.getInstance().getUserInfo())))
    {
      String mid = BusinessApplication.getInstance().getUserInfo().getMemberId();
      HashMap localHashMap = new HashMap();
      localHashMap.put("latitude", latitude);
      localHashMap.put("longitude", longitude);
      localHashMap.put("city", city);
      localHashMap.put("mid", mid);
      sendGet("http://www.merchant-api.example/api/merchant/write", localHashMap, true);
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
    HashMap localHashMap = new HashMap();
    localHashMap.put("type", "1");
    localHashMap.put("mobile", phone);
    localHashMap.put("app", "2");
    sendGet("http://www.merchant-api.example/api/public/sms", localHashMap, true);
  }
  
  public void sendSmsCode(String phone)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mobile", phone);
    localHashMap.put("type", "3");
    localHashMap.put("app", "2");
    sendGet("http://www.merchant-api.example/api/public/sms", localHashMap, true);
  }
  
  public void sendFeedback(String feedback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("id", BusinessApplication.getInstance().getUserInfo().getMemberId());
    localHashMap.put("appid", "2");
    localHashMap.put("platform", "android");
    localHashMap.put("content", feedback);
    localHashMap.put("version", BusinessApplication.getInstance().getVersionName());
    String str1;
    if (Build.MANUFACTURER == null) {
      str1 = BusinessApplication.getInstance().getString(R.string.un_know);
    } else {
      str1 = Build.MANUFACTURER;
    }

    String str2;
    if (Build.MODEL == null) {
      str2 = BusinessApplication.getInstance().getString(R.string.un_know);
    } else {
      str2 = Build.MODEL;
    }

    String str3;
    if (Build.VERSION.RELEASE == null) {
      str3 = BusinessApplication.getInstance().getString(R.string.un_know);
    } else {
      str3 = Build.VERSION.RELEASE;
    }

    localHashMap.put("terminal", str1 + " " + str2 + " " + str3);
    sendGet("http://www.merchant-api.example/api/public/feedback", localHashMap, true);
  }
  
  public void sendContacts(String localName)
  {
    if ((BusinessApplication.getInstance().getUserInfo() != null) && (BusinessApplication.getInstance().getUserInfo().getMemberId() != null) && (!"".equals(BusinessApplication.getInstance().getUserInfo().getMemberId())))
    {
        HashMap localHashMap = new HashMap();
        localHashMap.put("mobiles", localName);
        localHashMap.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
        sendPost("http://www.merchant-api.example/api/public/contacts", localHashMap, false);
    }
  }
  
  public void updateMerchantInfo(HashMap info, boolean showLoading)
  {
    info.put("mid", BusinessApplication.getInstance().getUserInfo().getMemberId());
    sendGet("http://www.merchant-api.example/api/merchant/write", info, showLoading);
  }
  
  public void updateShopInfo(String mid, String businessName, String address, String company, String city)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("mid", mid);
    if (!businessName.equals("")) {
      localHashMap.put("businessname", businessName);
    }
    if (!address.equals("")) {
      localHashMap.put("address", address);
    }
    if (!company.equals("")) {
      localHashMap.put("company", company);
    }
    localHashMap.put("city", city);
    sendGet("http://www.merchant-api.example/api/merchant/write", localHashMap, true);
  }
}
