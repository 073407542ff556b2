/*
 * Holds one merchant's profile as strings and fills it from a server JSON object. parseJson reads
 * each key, turns the text "null" (and for the first three keys also empty text) into defaults,
 * and rebuilds the shared static service lists from the "range" array. It then hands the finished
 * bean to BusinessApplication.saveBusinessInfo instead of returning it. The service id lists and
 * the id-to-name map are static, so every instance sees the data from the latest parse, and their
 * getters return those shared objects themselves.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCenterBean implements Serializable {
	private String mid;
	private String businessName;
	private String photo;
	private String address;
	private String grabOrderNum;
	private String isEnterprise;
	private String company;
	private String serviceQuality;
	private String integrityIndex;
	private String attitude;
	private String intro;
	/**
	 * Set only by parseJson, and only when "image" holds a JSONArray; otherwise it stays null.
	 */
	private ArrayList images;
	/**
	 * Static, so it is shared by all instances; parseJson clears it and refills it with the sid of
	 * every "range" entry, in array order.
	 */
	private static List sidList = new ArrayList();
	/**
	 * Static subset of sidList that holds only the entries whose "auth" is "1".
	 */
	private static List authSidList = new ArrayList();
	private String city;
	private String auth;
	private String isOpened;
	private String rankPoints;
	private String hours;
	private String image;
	private String orderNum;
	private String commentNum;
	private String environment;
	private String userNum;
	private String cid;
	private String latitude;
	private String longitude;
	private ArrayList categoryList;
	/**
	 * parseJson stores "0.00" here when the server sends the text "null".
	 */
	private String balance;
	/**
	 * Taken from the required "withdrawtime" long; this class has no getter for it.
	 */
	private long withdrawTime;

	/**
	 * parseJson stores "0" here when the server sends "null".
	 */
	private String wPassword;
	private String range;

	private String email;// 邮箱地址
	/**
	 * parseJson stores "0" here when the server sends "null".
	 */
	private String emailStatus;// 是否绑定状态

	private String rule;// 规则
	/**
	 * Starts as an empty string; parseJson never sets it, so beans built there keep "".
	 */
	private String remark = "";// 备注
	/**
	 * Static map from sid to the "name" of its range entry; parseJson adds or overwrites entries
	 * but never clears it, so ids from earlier parses stay in it.
	 */
	private static HashMap sidNameMap = new HashMap();

	/**
	 * Null after either constructor; parseJson sets it to "" before saving.
	 */
	private String extra;
	private String shopHost;

	/**
	 * Used by parseJson; every string field except remark starts null until a setter runs.
	 */
	public BusinessCenterBean() {
		extra = null;
	}

	/**
	 * Copies each argument into its field. The static lists, withdrawTime and shopHost are left
	 * untouched. Note that longitude comes before latitude in the argument order.
	 */
	public BusinessCenterBean(String mid, String businessname, String photo,
			String address, String grabordernum, String isenterprise,
			String company, String servicequality, String integrityindex,
			String attitude, String intro, ArrayList images, String city,
			String auth, String isopened, String rankpoints, String hours,
			String image, String ordernum, String commentnum,
			String environment, String usernum, String cid, String longitude,
			String latitude, String range, ArrayList categoryList,
			String banlance, String wPassword, String email,
			String emailStatus, String rule, String remark) {
		super();
		this.mid = mid;
		this.businessName = businessname;
		this.photo = photo;
		this.address = address;
		this.grabOrderNum = grabordernum;
		this.isEnterprise = isenterprise;
		this.company = company;
		this.serviceQuality = servicequality;
		this.integrityIndex = integrityindex;
		this.attitude = attitude;
		this.intro = intro;
		this.images = images;
		this.city = city;
		this.auth = auth;
		this.isOpened = isopened;
		this.rankPoints = rankpoints;
		this.hours = hours;
		this.image = image;
		this.orderNum = ordernum;
		this.commentNum = commentnum;
		this.environment = environment;
		this.userNum = usernum;
		this.cid = cid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.range = range;
		this.categoryList = categoryList;
		this.balance = banlance;
		this.wPassword = wPassword;
		this.email = email;
		this.emailStatus = emailStatus;
		this.rule = rule;
		this.remark = remark;
		this.extra = null;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setShopHost(String shopHost) {
		this.shopHost = shopHost;
	}

	public void setWithdrawTime(long res) {
		this.withdrawTime = res;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * Returns the shared static map, so changes made by a caller are seen by every instance.
	 */
	public HashMap getSidNameMap() {
		return sidNameMap;
	}

	public String getWPassword() {
		return wPassword;
	}

	public void setWPassword(String wPassword) {
		this.wPassword = wPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(String emailStatus) {
		this.emailStatus = emailStatus;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public List getSidList() {
		return sidList;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public List getAuthSidList() {
		return authSidList;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCid() {
		return cid;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setIsEnterprise(String isEnterprise) {
		this.isEnterprise = isEnterprise;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIsEnterprise() {
		return isEnterprise;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCompany() {
		return company;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public ArrayList getImages() {
		return images;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMid() {
		return mid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCity() {
		return city;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAddress() {
		return address;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhoto() {
		return photo;
	}

	public void setIsOpened(String isOpened) {
		this.isOpened = isOpened;
	}

	public String getAuth() {
		return auth;
	}

	public void setRankPoints(String rankPoints) {
		this.rankPoints = rankPoints;
	}

	public String getIntro() {
		return intro;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getIsOpened() {
		return isOpened;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRankPoints() {
		return rankPoints;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getHours() {
		return hours;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getImage() {
		return image;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setServiceQuality(String serviceQuality) {
		this.serviceQuality = serviceQuality;
	}

	public void setIntegrityIndex(String integrityIndex) {
		this.integrityIndex = integrityIndex;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setGrabOrderNum(String grabOrderNum) {
		this.grabOrderNum = grabOrderNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getAttitude() {
		return attitude;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getGrabOrderNum() {
		return grabOrderNum;
	}

	public String getUserNum() {
		return userNum;
	}

	public String getServiceQuality() {
		return serviceQuality;
	}

	public String getIntegrityIndex() {
		return integrityIndex;
	}

	public void setImages(ArrayList images) {
		this.images = images;
	}

	/**
	 * Assigns the static field, so the new list replaces it for every instance, not just this one.
	 */
	public void setSidList(List sidList) {
		this.sidList = sidList;
	}

	public void setAuthSidList(List authSidList) {
		this.authSidList = authSidList;
	}

	/**
	 * Builds a fresh bean and saves it through BusinessApplication; callers read the result back
	 * from there. Every key read with getString or getLong must exist, or a JSONException stops
	 * the parse before anything is saved.
	 */
	public static void parseJson(JSONObject json) throws JSONException {
		BusinessCenterBean info = new BusinessCenterBean();
		// For mid, businessname and photo, both empty text and the literal "null" become ""; the
		// later fields map only "null".
		if (!(json.getString("mid").equals(""))
				&& !(json.getString("mid").equals("null"))) {
			info.setMid(json.getString("mid"));
		} else {
			info.setMid("");
		}

		if (!(json.getString("businessname").equals(""))
				&& !(json.getString("businessname").equals("null"))) {
			info.setBusinessName(json.getString("businessname"));
		} else {
			info.setBusinessName("");
		}

		if (!(json.getString("photo").equals(""))
				&& !(json.getString("photo").equals("null"))) {
			info.setPhoto(json.getString("photo"));
		} else {
			info.setPhoto("");
		}

		// For example, "address":"null" becomes "", while "address":"" is kept as "".
		info.setAddress(json.getString("address"));
		if (info.getAddress().equals("null")) {
			info.setAddress("");
		}

		info.setGrabOrderNum(json.getString("grabordernum"));
		if (info.getGrabOrderNum().equals("null")) {
			info.setGrabOrderNum("");
		}

		info.setIsEnterprise(json.getString("isenterprise"));
		if (info.getIsEnterprise().equals("null")) {
			info.setIsEnterprise("");
		}

		info.setCompany(json.getString("company"));
		if (info.getCompany().equals("null")) {
			info.setCompany("");
		}

		info.setServiceQuality(json.getString("servicequality"));
		if (info.getServiceQuality().equals("null")) {
			info.setServiceQuality("");
		}

		info.setIntegrityIndex(json.getString("integrityindex"));
		if (info.getIntegrityIndex().equals("null")) {
			info.setIntegrityIndex("");
		}

		info.setAttitude(json.getString("attitude"));
		if (info.getAttitude().equals("null")) {
			info.setAttitude("");
		}

		info.setIntro(json.getString("intro"));
		if (info.getIntro().equals("null")) {
			info.setIntro("");
		}

		// "image" may be an array or plain text. Only a JSONArray fills images, with each element
		// read through getString. Any error in this block is printed and parsing continues.
		Object arrayList = json.get("image");
		ArrayList<String> newImage = new ArrayList<String>();
		try {
			if (!arrayList.equals(null) && !arrayList.equals("null")) {
				if (arrayList != null) {
					if (arrayList instanceof JSONArray) {
						for (int i = 0; i < ((JSONArray) arrayList).length(); i++) {
							newImage.add(((JSONArray) arrayList).getString(i));
						}
						info.setImages(newImage);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		info.setCity(json.getString("city"));
		if (info.getCity().equals("null")) {
			info.setCity("");
		}

		info.setAuth(json.getString("auth"));
		if (info.getAuth().equals("null")) {
			info.setAuth("");
		}

		info.setIsOpened(json.getString("isopened"));
		if (info.getIsOpened().equals("null")) {
			info.setIsOpened("");
		}

		info.setRankPoints(json.getString("rankpoints"));
		if (info.getRankPoints().equals("null")) {
			info.setRankPoints("");
		}

		info.setHours(json.getString("hours"));
		if (info.getHours().equals("null")) {
			info.setHours("");
		}

		// The same "image" key is read again as text, so an array value is stored here as its JSON
		// text.
		info.setImage(json.getString("image"));
		if (info.getImage().equals("null")) {
			info.setImage("");
		}

		info.setOrderNum(json.getString("ordernum"));
		if (info.getOrderNum().equals("null")) {
			info.setOrderNum("");
		}

		info.setCommentNum(json.getString("commentnum"));
		if (info.getCommentNum().equals("null")) {
			info.setCommentNum("");
		}

		info.setEnvironment(json.getString("environment"));
		if (info.getEnvironment().equals("null")) {
			info.setEnvironment("");
		}

		info.setUserNum(json.getString("usernum"));
		if (info.getUserNum().equals("null")) {
			info.setUserNum("");
		}

		info.setCid(json.getString("cid"));
		if (info.getCid().equals("null")) {
			info.setCid("");
		}

		info.setLongitude(json.getString("longitude"));
		if (info.getLongitude().equals("null")) {
			info.setLongitude("");
		}

		info.setLatitude(json.getString("latitude"));
		if (info.getLatitude().equals("null")) {
			info.setLatitude("");
		}

		// Kept as the raw text, without the "null" mapping; the same text is parsed again below.
		info.setRange(json.getString("range"));

		info.setBalance(json.getString("balance"));
		if (info.getBalance().equals("null")) {
			info.setBalance("0.00");
		}

		info.setWPassword(json.getString("wpassword"));
		if (info.getWPassword().equals("null")) {
			info.setWPassword("0");
		}

		info.setEmail(json.getString("email"));
		if (info.getEmail().equals("null")) {
			info.setEmail("");
		}

		info.setEmailStatus(json.getString("emailstatus"));
		if (info.getEmailStatus().equals("null")) {
			info.setEmailStatus("0");
		}

		// Stored as sent, without the "null" mapping.
		info.setRule(json.getString("rule"));

		// Clearing here makes both lists describe only the current response; sidNameMap is not
		// cleared.
		sidList.clear();
		authSidList.clear();
		// The "range" text must parse as a JSON array whose elements each carry "sid", "auth" and
		// "name".
		JSONArray range = new JSONArray(json.getString("range"));
		for (int i = 0; i < range.length(); i++) {
			JSONObject item = range.getJSONObject(i);
			String sid = item.getString("sid");
			String auth = item.getString("auth");
			sidList.add(sid);
			sidNameMap.put(sid, item.getString("name"));
			// For example, [{"sid":"3","auth":"1","name":"A"},{"sid":"5","auth":"0","name":"B"}]
			// gives sidList [3,5], authSidList [3] and the map 3→A, 5→B.
			if (auth.equals("1")) {
				authSidList.add(sid);
			}
		}
		info.setSidList(sidList);
		info.setAuthSidList(authSidList);

		// A missing key or a non-numeric value throws, and then nothing is saved.
		info.setWithdrawTime(json.getLong("withdrawtime"));
		
		info.setExtra("");
		// Callers such as BusinessCenterInfoCallback read this bean back through getBusinessInfo.
		BusinessApplication.getInstance().saveBusinessInfo(info);
	}

	@Override
	public String toString() {
		// Debug text covering only the first twelve fields, with the label written as shown.
		return "BusinessCenterBeen [mid=" + mid + ", businessname="
				+ businessName + ", photo=" + photo + ", address=" + address
				+ ", grabordernum=" + grabOrderNum + ", isenterprise="
				+ isEnterprise + ", company=" + company + ", servicequality="
				+ serviceQuality + ", integrityindex=" + integrityIndex
				+ ", attitude=" + attitude + ", intro=" + intro + ", images="
				+ images + "]";
	}
}
