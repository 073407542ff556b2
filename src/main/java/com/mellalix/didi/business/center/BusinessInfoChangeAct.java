/*
 * Lets the merchant edit the avatar, name, company and address held in the cached business info.
 * Taps open picker screens: LocationActivity, the getphoto_bs album or camera action, and
 * ChangeNameOrCompanyAct. Their results come back to onActivityResult under request codes 0 to 3.
 * Text results update the views and set the change flags, while photo results save the local path
 * into the cache's remark field at once. handleResponse copies the shown texts into the cache on
 * success. It resets auth and opens Register_3 if any flag is set, otherwise it returns to
 * BusinessCenter. PathHandler turns an image path message into an upload thread.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.LocationActivity;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.register.Register_3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息界面（不只改图片，还可以改名字，公司，地址）
 * 
 */

public class BusinessInfoChangeAct extends BaseActivity implements View.OnClickListener, ResponseCallback {

	/**
	 * Taken from the application in onCreate. When it is null, the activity finishes before
	 * setting any layout.
	 */
	BusinessCenterBean userInfo;

	Map params = new HashMap();

	/**
	 * onClick sets editTag to the name or company label before launching the editor, and request
	 * code 2 compares it with the same strings to decide which field came back.
	 */
	private String editTag, editContent;
	/**
	 * On a successful response a non-empty value is prefixed with a fixed host and stored as the
	 * photo.
	 */
	String remoteAvatarUrl = "";

	// 是否进行过修改，主要用来判断是否提交审批
	boolean nameChanged, companyChanged, addressChanged;

	private ImageView avatarView;
	private Button albumButton;
	private Button cameraButton;
	private Button popupCancelButton;
	PopupWindow photoPopup;

	String companyId;

	RequestController uploader;
	MerchantApiClient pendingTask;
	TextView nameText, companyText, addressText;
	String userName, companyName, userAddress;
	int authState;
	String userTag;

	String photoPath = "";
	private String avatarUrl;
	private AsyncImageLoader imageLoader;
	private Bitmap avatarBitmap;
	String location = "";
	/**
	 * True means the next avatar tap shows the photo popup. After it is shown, the following tap
	 * only resets the flag, unless a popup button already dismissed it and reset the flag.
	 */
	private boolean popupVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = BusinessApplication.getInstance().getBusinessInfo();
		if (userInfo == null) {
			showToast(getApplicationContext(), getString(R.string.huoqushibai));
			finish();
			return;
		}
		setContentView(R.layout.myinfor_change);
		// An empty enterprise flag gives 0; any other value is parsed as an int. The result goes
		// to the name and company editor as the state extra.
		authState = "".equals(userInfo.getIsEnterprise()) ? 0 : Integer.parseInt(userInfo.getIsEnterprise());
		companyId = userInfo.getCid();
		userTag = userInfo.getMid();
		nameChanged = companyChanged = addressChanged = false;
		// Created in onCreate on the main thread, so the messages it handles run on that thread's
		// looper.
		imageHandler = new PathHandler();
		super.initAll();
	}

	@Override
	public void initViews() {
		DialogHelper.setupTitleBar(this, new BusinessInfoChangeCloseClick(this), 0, getString(R.string.genggaiziliao), null, "",
				new BusinessInfoChangeSaveClick(this), getString(R.string.queren));
		uploader = new RequestController(this);
		avatarView = (ImageView) findViewById(R.id.myinfrom_up_img);
		imageLoader = AsyncImageLoader.getInstance(this);
		// A non-empty remark holds a local path saved by a photo pick. It is decoded at 128×128
		// and shown instead of loading the remote photo.
		if (userInfo.getRemark() == null || userInfo.getRemark().equals("")) {
			avatarUrl = userInfo.getPhoto();
			imageLoader.setTargetSize(128, 128);
			imageLoader.displayImage(avatarUrl, avatarView);
		} else {
			avatarBitmap = BitmapDecoder.decode(userInfo.getRemark(), 128, 128);
			avatarView.setImageBitmap(avatarBitmap);
		}
		View popupView = this.getLayoutInflater().inflate(R.layout.select_bottom_img, null);
		albumButton = (Button) popupView.findViewById(R.id.select_img_album);
		cameraButton = (Button) popupView.findViewById(R.id.select_img_photo);
		popupCancelButton = (Button) popupView.findViewById(R.id.select_img_cancel);
		nameText = (TextView) findViewById(R.id.myinfor_edittext_name);
		companyText = (TextView) findViewById(R.id.myinfor_textview_company);
		addressText = (TextView) findViewById(R.id.myinfor_edittext_address);
		photoPopup = new PopupWindow(popupView, this.getWindowManager().getDefaultDisplay().getWidth() - 50,
				LayoutParams.WRAP_CONTENT);
		photoPopup.setTouchable(true);
		photoPopup.setOutsideTouchable(true);
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		userName = userInfo.getBusinessName();
		companyName = userInfo.getCompany();
		userAddress = userInfo.getAddress();
		nameText.setText(userName);
		companyText.setText(companyName);
		addressText.setText(userAddress);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initListeners() {
		avatarView.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		popupCancelButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		addressText.setOnClickListener(this);
		companyText.setOnClickListener(this);
		nameText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.myinfor_edittext_address) {
			intent.setClass(this, LocationActivity.class);
			startActivityForResult(intent, 0);
		} else if (id == R.id.myinfrom_up_img) {
			if (popupVisible) {
				photoPopup.setAnimationStyle(R.style.popu_animation);
				photoPopup.showAtLocation((View) findViewById(R.id.myinfor_change), Gravity.BOTTOM, 0, 0);
				popupVisible = false;
			} else {
				popupVisible = true;
			}
		} else if (id == R.id.select_img_album) {
			// The album request asks for one picture with getphoto.key 1 under request code 1. The
			// camera request below uses key 0 under code 3. Both dismiss the popup and reset
			// popupVisible.
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key", 1);
			intent.putExtra("pictrue_number", 1);
			startActivityForResult(intent, 1);
			photoPopup.dismiss();
			popupVisible = true;
		} else if (id == R.id.select_img_photo) {
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key", 0);
			startActivityForResult(intent, 3);
			photoPopup.dismiss();
			popupVisible = true;
		} else if (id == R.id.select_img_cancel) {
			photoPopup.dismiss();
			popupVisible = true;
		} else if (id == R.id.myinfor_edittext_name || id == R.id.myinfor_textview_company) {
			if (id == R.id.myinfor_edittext_name) {
				editTag = getStringById(R.string.change_name);
				editContent = nameText.getText().toString().trim();
			} else if (id == R.id.myinfor_textview_company) {
				editTag = getStringById(R.string.change_company);
				editContent = companyText.getText().toString().trim();
			}
			// The current trimmed text and authState go to the editor, whose result comes back
			// under request code 2.
			Intent editIntent = new Intent(BusinessInfoChangeAct.this, ChangeNameOrCompanyAct.class);
			editIntent.putExtra("state", authState);
			editIntent.putExtra("tag", editTag);
			editIntent.putExtra("content", editContent);
			startActivityForResult(editIntent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read, so a canceled picker changes neither the views nor the
		// flags.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 地址
				ShopInfo si = (ShopInfo) data.getSerializableExtra("location_result");
				// sent as the "city" field of the write
				location = si.getCity();
				String oldInfo = new StringBuilder().append(si.hours).append(si.name).toString();
				// The shown address joins city, address, phone, name and image URL, missing parts
				// left out. It counts as changed whenever that text differs from the stored address.
				String third = new StringBuilder().append(Objects.toString(si.getCity(), "")).append(Objects.toString(si.getAddress(), "")).append(Objects.toString(si.getPhone(), ""))
						.append(Objects.toString(si.name, "")).append(Objects.toString(si.getImageUrl(), "")).toString();
				addressText.setText(third); // 地址
				if (third.equals(userInfo.getAddress())) {
					addressChanged = false;
				} else {
					addressChanged = true;
				}
				break;
			case 1:
				// 用户选择了采用相册中的图片
				ArrayList<String> albumPath = data.getStringArrayListExtra("getphoto.pathkey");
				// The album returns a list of paths, and only the first one is used.
				photoPath = albumPath.get(0);
				Bitmap albumDBM = BitmapDecoder.decode(photoPath, 128, 128);
				// The path is saved to the cache right away, before any submit, so the picked
				// avatar stays even if the edit is abandoned.
				userInfo.setRemark(photoPath);
				BusinessApplication.getInstance().saveBusinessInfo(userInfo);
				avatarView.setImageBitmap(albumDBM);
				break;
			case 2:
				String content = data.getStringExtra("content");
				// The edited text counts as a change only when it differs from the stored value,
				// so re-entering the original text clears the flag.
				if (editTag.equals(getStringById(R.string.change_name))) {
					nameText.setText(content);
					if (content.equals(userInfo.getBusinessName())) {
						nameChanged = false;
					} else {
						nameChanged = true;
					}
				} else if (editTag.equals(getStringById(R.string.change_company))) {
					companyText.setText(content);
					if (content.equals(userInfo.getCompany())) {
						companyChanged = false;
					} else {
						companyChanged = true;
					}
				}
				break;
			case 3:
				// 调取相机
				photoPath = data.getStringExtra("getphoto.pathkey");
				Bitmap photoDBM = BitmapDecoder.decode(photoPath, 128, 128);
				userInfo.setRemark(photoPath);
				BusinessApplication.getInstance().saveBusinessInfo(userInfo);
				avatarView.setImageBitmap(photoDBM);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 提交状态并缓存数据
	 */
	@Override
	public void handleResponse(ResponseCallback.Response response) {
		try {
			JSONObject jsonObject = new JSONObject(response.getJson());
			// A non-OK result code shows the timeout task. A status other than 1 does nothing.
			if (response.getCode() == ResponseCallback.ResultCode.OK) {
				int status = jsonObject.getInt("status");
				if (status == 1) {
					if (!remoteAvatarUrl.equals("")) {
						remoteAvatarUrl = "http://www.merchant.example" + remoteAvatarUrl;
						userInfo.setPhoto(remoteAvatarUrl);
					}
					userInfo.setBusinessName(nameText.getText().toString().trim());
					userInfo.setAddress(addressText.getText().toString().trim());
					userInfo.setCompany(companyText.getText().toString().trim());
					// Any name, company or address change sets auth to "0", which per the flags'
					// comment marks the record for a new approval.
					if (nameChanged || companyChanged || addressChanged) {
						userInfo.setAuth("0");
					}
					BusinessApplication.getApp().saveBusinessInfo(userInfo);
					runOnUiThread(new BusinessInfoSuccessTask(this));
					if (nameChanged || companyChanged || addressChanged) {
						Intent intent = new Intent(this, Register_3.class);
						// Inside this branch status is 1, so satate is always 0.
						int satate = status == 1 ? 0 : (status == 2 ? status - 1 : status);
						intent.putExtra("state", satate);
						intent.putExtra("cid", companyId);
						startActivity(intent);
						this.finish();
					} else {
						startActivity(new Intent(this, BusinessCenter.class));
						this.finish();
					}
				}
			} else {
				runOnUiThread(new BusinessInfoTimeoutTask(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image cache, the decoded avatar bitmap, any pending task and the request
		// controller. Both references are nulled after release.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
		if (uploader != null) {
			uploader.destroy();
			uploader = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	String getStringById(int id) {
		return getString(id);
	}

	PathHandler imageHandler;

	class PathHandler extends Handler {
		/**
		 * Points at the enclosing activity instance.
		 */
		BusinessInfoChangeAct activity = BusinessInfoChangeAct.this;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is expected to be a String path. A null path is ignored; otherwise the
			// upload runs on a new thread that is given this handler.
			String imagePath = (String) msg.obj;
			if (imagePath != null) {
				new Thread(new BusinessInfoUploadTask(this, imagePath)).start();
			}
		}
	}
}
