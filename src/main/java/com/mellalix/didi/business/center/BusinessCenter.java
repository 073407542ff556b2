/*
 * Shows the signed-in merchant's profile: logo, name, ID, address, order count, verification
 * status, three star ratings, introduction, up to four gallery images and up to four qualification
 * icons. On each start it renders the application-wide BusinessCenterBean if that bean and its
 * extra are present; otherwise it asks MerchantApiClient for the record. ResultHandler parses a
 * reply into the application bean and then either fills the whole screen (kind 1) or only the
 * verification status (kind 2). System messages from MsgCenter trigger the same refreshes. Taps
 * open edit screens, and onActivityResult redraws the qualification icons from what those screens
 * return.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.DataCache;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.GrayIconHelper;
import com.mellalix.didi.business.common.SmsIconHelper;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.msgcenter.Msg;
import com.mellalix.didi.business.msgcenter.MsgCenter;
import com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener;
import com.mellalix.didi.business.msgcenter.MsgCenter.MsgListener.MsgAction;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.register.Register2Business1;
import com.mellalix.didi.business.register.Register_3;
import com.mellalix.didi.business.view.HZSVGridView;
import com.mellalix.didi.business.adapter.ImageGridAdapter;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCenter extends BaseActivity implements View.OnClickListener,MsgListener {
	
	private LinearLayout topLayout;
	private LinearLayout alterBusinessLayout;
	private RelativeLayout businessLayout;
	private ImageView logoImage;
	private ImageView alterIntroImage;
	private TextView businessNameText;
	private TextView addressText;
	private TextView companyText;
	private TextView introText;
	private TextView orderCountText;
	private TextView authStatusText;
	RatingBar serviceQualityBar;
	RatingBar serviceAttitudeBar;
	RatingBar integrityBar;
	private LinearLayout authLayout;
	private TextView authText1;
	private TextView authText2;
	private TextView authText3;
	private TextView authText4;
	private ImageView authImage1;
	private ImageView authImage2;
	private ImageView authImage3;
	private ImageView authImage4;
	private String sendContent;
	private TextView didiIdText;
	private AsyncImageLoader imageLoader;
	private Bitmap logoBitmap;
	private ArrayList displayImages;
	private ArrayList imageList;
	/**
	 * The client created by the latest requestBusinessInfo call; it is kept so onDestroy can
	 * cancel a request that is still pending.
	 */
	private MerchantApiClient loadingDialog;
	private String businessId;
	private ImageGridAdapter galleryAdapter;
	private HZSVGridView galleryView;
	/**
	 * Sids of qualifications already verified; they are drawn as coloured icons and sent to the
	 * registration screen as the list_sid extra. The list is replaced by onActivityResult and by
	 * loadLocalData.
	 */
	private List sidList = new ArrayList();
	private List listItems = new ArrayList();
	/**
	 * Maps a sid to its label text; loadLocalData fills it, and showAuthImage reads it for every
	 * icon it draws.
	 */
	private HashMap labelMap;
	private View authView;
	
	/**
	 * Every sid the merchant holds, from getSidList; entries not in sidList fill the remaining
	 * icon slots in gray.
	 */
	List extraImageList = new ArrayList();
	
	/**
	 * Re-read from the application in onStart and again after every successful parse in
	 * ResultHandler, so it always points at the latest record.
	 */
	BusinessCenterBean businessInfo = BusinessApplication.getInstance().getBusinessInfo();
	/**
	 * Lets loadLocalData run only once per activity instance, on the first fillBusinessInfo call;
	 * later refreshes keep the icons already drawn.
	 */
	private boolean firstLoad = true;
	BusinessApplication app2 = BusinessApplication.getInstance();
	private MsgCenter messageCenter = MsgCenter.getInstance();
	ResultHandler resultHandler = new ResultHandler();
	private TextView walletText;//我的钱包
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before any other setup and removed in onDestroy, so the listener's lifetime
		// matches this activity.
		messageCenter.addListener(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussiness_center_s);
		super.initAll();
	}

	@Override
	public void initData() {

	}

	/**
	 * The back key opens DidiActivity and finishes this screen instead of returning to the
	 * previous one; the method returns false for every key, handled or not.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(this, DidiActivity.class));
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Header, company name and logo all open BusinessInfoChangeAct. The edit icon passes the
	 * trimmed intro text as content. The image area passes the full imageList, not only the four
	 * shown. The qualification area and icons open Register2Business1 for result.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_top_linear:
		case R.id.bussiness_company:
		case R.id.my_center_logo:
			Intent instance = new Intent(BusinessCenter.this, BusinessInfoChangeAct.class);
			startActivity(instance);
			break;
			
		case R.id.imageview_alter_introduction:
			Intent introIntent = new Intent(BusinessCenter.this, ChangeBusinessIntro.class);
			introIntent.putExtra("content", introText.getText().toString().trim());
			startActivity(introIntent);
			break;
			
		case R.id.rl_bussiness:
			Intent imageIntent = new Intent(BusinessCenter.this, ChangeImages.class);
			imageIntent.putStringArrayListExtra("imgsList", imageList);
			startActivity(imageIntent);
			break;
			
		case R.id.bussiness_linear4:
        case R.id.auth_img1:
        case R.id.auth_img2:
        case R.id.auth_img3:
        case R.id.auth_img4:
        	// A null enterprise flag means the record has not loaded yet, so the user gets a
        	// network hint instead of an editor that would be missing its data.
        	if (businessInfo.getIsEnterprise() == null) {
        		showDialog(getString(R.string.please_check_net), LoadingToast.ToastState.LOAD_FAILURE);
        		return;
            }
			// Individual merchants ("2") open the editor with state 3, and enterprise merchants
			// ("1") with state 0. Both use request code 1, which onActivityResult handles; any
			// other flag value opens nothing.
			if (businessInfo.getIsEnterprise().equals("2")) {// individual
				Intent intent2 = new Intent(this, Register2Business1.class);
				intent2.putStringArrayListExtra("list_sid", (ArrayList<String>) sidList);
				intent2.putStringArrayListExtra("list", (ArrayList<String>) listItems);
				intent2.putExtra("cid", businessInfo.getCid());
				intent2.putExtra("state", 3);
				startActivityForResult(intent2, 1);
			} else if (businessInfo.getIsEnterprise().equals("1")) {// enterprise
				Intent intent2 = new Intent(this, Register2Business1.class);
				intent2.putStringArrayListExtra("list_sid", (ArrayList<String>) sidList);
				intent2.putStringArrayListExtra("list", (ArrayList<String>) listItems);
				intent2.putExtra("cid", businessInfo.getCid());
				intent2.putExtra("state", 0);
				startActivityForResult(intent2, 1);
			}
			
			break;//点击跳转编辑页面
			
        case R.id.authtextview://点击未认证跳转认证页面
        	// Only unverified merchants (auth "0") can start verification; fillBusinessInfo also
        	// turns off clickability for states 1 and 2.
        	if (businessInfo.getAuth().equals("0")) {
            	Intent intent5 = new Intent(this, Register_3.class);
            	// Register_3 uses the reverse encoding, so the flag is mapped 1→0 and 2→1; for
            	// example, an individual merchant with "2" is sent state 1. Other numbers pass
            	// through unchanged.
            	int isEnterprise = Integer.parseInt(businessInfo.getIsEnterprise());
            	if (isEnterprise == 1) {
					isEnterprise = 0;
				} else if (isEnterprise == 2) {
					isEnterprise = 1;
				}
            	intent5.putExtra("state", isEnterprise);// 0:enterprise 1:individual
            	intent5.putExtra("cid", businessId);
            	startActivity(intent5);
            	finish();
			}
        	break;
	        	
		default:
			break;
		}
		
	}

	@Override
	public void initViews() {
		DialogHelper.showDialog(
				this,
				new BusinessCenterBackClick(this),
				0,
				getString(R.string.me),
				null,
				"",
				new BusinessCenterWalletClick(this),
				getString(R.string.wallet)); 
		
		businessLayout = (RelativeLayout) findViewById(R.id.rl_bussiness);
		authLayout = (LinearLayout) findViewById(R.id.bussiness_linear4);
		authText1 = (TextView) findViewById(R.id.auth_text1);
		authText2 = (TextView) findViewById(R.id.auth_text2);
		authText3 = (TextView) findViewById(R.id.auth_text3);
		authImage1 = (ImageView) findViewById(R.id.auth_img1);
		authImage2 = (ImageView) findViewById(R.id.auth_img2);
		authImage3 = (ImageView) findViewById(R.id.auth_img3);
		authText4= (TextView) findViewById(R.id.auth_text4);
		authImage4= (ImageView) findViewById(R.id.auth_img4);
		didiIdText = (TextView) findViewById(R.id.didi_mid);
		topLayout = (LinearLayout) findViewById(R.id.my_top_linear);
		logoImage = (ImageView) findViewById(R.id.my_center_logo);
		imageLoader = AsyncImageLoader.getInstance(this);
		addressText = (TextView) findViewById(R.id.bussiness_address);//详细地址
		businessNameText = (TextView) findViewById(R.id.center_bussiness_name);//商家店名
		companyText = (TextView) findViewById(R.id.bussiness_company);//开户单位
		alterIntroImage = (ImageView) findViewById(R.id.imageview_alter_introduction);//编辑的按钮（下面）
		alterBusinessLayout = (LinearLayout) findViewById(R.id.imageview_alter_business);
		introText = (TextView) findViewById(R.id.center_introduction);
		orderCountText = (TextView) findViewById(R.id.ordernumtextview);//接单数量
		authStatusText = (TextView) findViewById(R.id.authtextview);//认证状态
		serviceQualityBar = (RatingBar) findViewById(R.id.rbMDServiceQuality);//星星评级1 服务质量
		serviceAttitudeBar = (RatingBar) findViewById(R.id.rbMDServiceAttitude);//星星评级2 服务态度
		integrityBar = (RatingBar) findViewById(R.id.rbMDIntegrityIndex);//星星评级3 诚信指数
		galleryView = (HZSVGridView) findViewById(R.id.gallery);//图集（商家图集）
		authView = findViewById(R.id.authtextview);//认证状态ID 
		
		walletText=(TextView)findViewById(2);//我的钱包 按钮
		//设置它的 图片
		Drawable right=getResources().getDrawable(R.drawable.money_bag_btn);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
		// natural size first; without this the icon would not appear.
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		walletText.setCompoundDrawables(right, null, null, null);
		walletText.setGravity(Gravity.CENTER);//设置居中
		walletText.setPadding(0, 0, 20, 0);//设置Padding
		
	}

	@Override
	public void initListeners() {
		topLayout.setOnClickListener(this);
		alterIntroImage.setOnClickListener(this);
		alterBusinessLayout.setOnClickListener(this);
		authLayout.setOnClickListener(this);
		authImage1.setOnClickListener(this);
		authImage2.setOnClickListener(this);
		authImage3.setOnClickListener(this);
		authImage4.setOnClickListener(this);
		// The grid is made neither focusable nor clickable, so it does not take taps itself.
		galleryView.setFocusable(false);
		galleryView.setClickable(false);
		businessLayout.setOnClickListener(this);
		authView.setOnClickListener(this);
		companyText.setOnClickListener(this);
		logoImage.setOnClickListener(this);
	}
	

	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, DidiActivity.class));
        finish();
	}

	@Override
	public void onMsgChanged(Msg msg, MsgAction action) {
		if(action == MsgAction.RECEIVE_MSG){
			if(msg instanceof SystemBeanMsg){
				SystemBeanMsg sysMsg = (SystemBeanMsg) msg;
				// 201 (a new comment) reloads this merchant's info with a 5000 ms timeout, and 210
				// re-fetches the record to refresh the auth status only.
				if(sysMsg.getCode2() == 201){
					MerchantApiClient helper = new MerchantApiClient(new BusinessCenterInfoCallback(this));
					helper.setActivity(this);
					helper.setTimeout(5000);
					helper.setMessage(getString(R.string.send_info));
					sendContent = BusinessApplication.getInstance().getUserInfo().getMemberId();
					helper.getMerchantInfo(sendContent);
				}else if (sysMsg.getCode2() == 210) {
					// Kind 2 makes ResultHandler redraw only the verification status, not the
					// whole profile.
					requestBusinessInfo(2);
				}
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				sidList = data.getStringArrayListExtra("list_sid");
			} else if (requestCode == 4) {
				sidList = data.getStringArrayListExtra("list_sid");
			}
		}
		switch (requestCode) {
		case 1:
			if (data == null) {
				break;
			}
			int testState = data.getIntExtra("state", 0);
			if (testState == 0) {

				// For request code 1 the new sids come from DataCache, not from the intent. They
				// are stored in the bean so a later fillBusinessInfo sees them, and copied into
				// sidList so the next editor launch sends them.
				List sidListTmp = DataCache.getInstance().getRecords();
				businessInfo.setAuthSidList(sidListTmp);
				sidList.clear();
				sidList.addAll(sidListTmp);
				showImages(sidListTmp);

			}
			break;
		case 2:
			int testState2 = data.getIntExtra("state", 0);
			if (testState2 == 0) {
				// For request code 2 the new sids come from the intent's list extra, and the same
				// bean, sidList and icon updates follow.
				List sidListTmp2 = new ArrayList();
				 sidListTmp2 = data.getStringArrayListExtra("list");
				
				businessInfo.setAuthSidList(sidListTmp2);
				sidList.clear();
				sidList.addAll(sidListTmp2);
				showImages(sidListTmp2);

			}
			break;


		}
		
		
	}
	
	

	@Override
	protected void onStart() {
		// The lists are recreated on every start because fillBusinessInfo appends to
		// displayImages; reusing them would add duplicate gallery cells each time the activity
		// returns to the foreground.
		displayImages = new ArrayList();
		imageList = new ArrayList();
		businessInfo = BusinessApplication.getInstance().getBusinessInfo();
		super.onStart();
		// The cached bean is used only when both it and its extra are present; otherwise the
		// screen waits for the network reply, which ResultHandler applies as kind 1.
		if (businessInfo == null || businessInfo.getExtra() == null) {
			requestBusinessInfo(1);
		} else {
			try {
				fillBusinessInfo(businessInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The arg value travels with the callback and selects the kind of refresh: 1 fills the whole
	 * screen, 2 only the verification status, matching the cases in ResultHandler. The request is
	 * looked up by the member id of the signed-in user.
	 */
	void requestBusinessInfo(int arg) {
		loadingDialog = new MerchantApiClient(new BusinessCenterMessageCallback(this, arg));
		loadingDialog.setActivity(this);
		loadingDialog.getMerchantInfoByMid(BusinessApplication.getInstance().getUserInfo().getMemberId());
		loadingDialog.setMessage(getString(R.string.send_info));
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageCenter.removeListener(this);
		authImage1.setBackgroundResource(0);
		authImage2.setBackgroundResource(0);
		authImage3.setBackgroundResource(0);
		authImage4.setBackgroundResource(0);
		authImage1 = null;
		authImage2 = null;
		authImage3 = null;
		authImage4 = null;
		imageLoader.clearCache();
		imageLoader = null;
		galleryAdapter = null;
		displayImages.clear();
		displayImages = null;
		imageList.clear();
		imageList = null;
		messageCenter =null;
		// logoBitmap is set only when the logo was decoded from the remark, so it may be null. The
		// isRecycled check keeps the bitmap from being recycled twice.
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			logoBitmap.recycle();
		}
		
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		System.gc();
		
	}
	

	/**
	 * Clears firstLoad first so that later fills skip this method. It takes the label map and both
	 * sid lists from the bean; when there are no verified sids it draws nothing, and the four icon
	 * slots keep whatever the layout shows.
	 */
	private void loadLocalData() {
		firstLoad = false;
		labelMap = businessInfo.getSidNameMap();
		extraImageList = businessInfo.getSidList();
		sidList = businessInfo.getAuthSidList();
		List sidListTmp = new ArrayList();

		
		if (sidList == null || sidList.isEmpty()) {
			return;
		} else {
			showImages(sidList);
		}
			
		
	}

	/**
	 * Fills four icon slots: verified sids take the first slots in colour, then sids in
	 * extraImageList that are not verified take the remaining slots in gray. For example, verified
	 * [a,b] with extra [a,b,c,d] gives a and b in colour in slots 1–2, c gray in slot 3 and d gray
	 * in slot 4. An empty list draws nothing.
	 */
	private void showImages(List sidList) {
		// With four or more verified sids, only the first four are shown and extraImageList is not
		// consulted.
		if (sidList.size() > 4 || sidList.size() == 4) {
			for (int i = 0; i < sidList.size(); i++) {
				if (i==0) {
					showAuthImage(authImage1, authText1, (String)sidList.get(i), 1);
				}else if (i==1) {
					showAuthImage(authImage2, authText2, (String)sidList.get(i), 1);
				}else if (i==2) {
					showAuthImage(authImage3, authText3, (String)sidList.get(i), 1);
				}else if (i==3) {
					showAuthImage(authImage4, authText4, (String)sidList.get(i), 1);
				}
			}
		}else if(sidList.size() == 3){
			for (int i = 0; i < sidList.size(); i++) {
				if (i==0) {
					showAuthImage(authImage1, authText1, (String)sidList.get(i), 1);
				}else if (i==1) {
					showAuthImage(authImage2, authText2, (String)sidList.get(i), 1);
				}else if (i==2) {
					showAuthImage(authImage3, authText3, (String)sidList.get(i), 1);
				}
			}
			if (extraImageList.size() > sidList.size()) {
				String sid1 = (String) sidList.get(0);
				String sid2 = (String) sidList.get(1);
				String sid3 = (String) sidList.get(2);
				// With three verified sids, every unverified sid is written to slot 4 in turn, so
				// the last one in extraImageList is what stays visible.
				for (int i = 0; i < extraImageList.size(); i++) {
					
					if (!((String)extraImageList.get(i)).equals(sid1)&& !((String)extraImageList.get(i)).equals(sid2) && !((String)extraImageList.get(i)).equals(sid3)) {
						showAuthImage(authImage4, authText4, (String)extraImageList.get(i),0);
					}
				}
			}
		}else if (sidList.size() == 2) {
			for (int i = 0; i < sidList.size(); i++) {
				if (i==0) {
					showAuthImage(authImage1, authText1, (String)sidList.get(i), 1);
				}else if (i==1) {
					showAuthImage(authImage2, authText2, (String)sidList.get(i), 1);
				}
			}
			if (extraImageList.size() > sidList.size()) {
				String sid1 = (String) sidList.get(0);
				String sid2 = (String) sidList.get(1);
				int count=0;
				// The counter stops at 1 after slot 3 is filled, so every later unverified sid
				// overwrites slot 4; for [a,b] with extra [a,b,c,d,e], slot 4 ends up showing e.
				for (int i = 0; i < extraImageList.size(); i++) {
					if(((String)extraImageList.get(i)).equals(sid1)|| ((String)extraImageList.get(i)).equals(sid2)){
						
					}else {
						if (count==0) {
							showAuthImage(authImage3, authText3, (String)extraImageList.get(i),0);
							count++;
						}else if(count==1){
							showAuthImage(authImage4, authText4, (String)extraImageList.get(i),0);	
						}
					}
				}
			}
		}else if (sidList.size() == 1) {
			showAuthImage(authImage1, authText1, (String)sidList.get(0), 1);
			String sid1 = (String) sidList.get(0);
			if ( extraImageList.size() > sidList.size()) {
				int count =0;
				// The counter order is 0→slot 2, 1→slot 3, 2→slot 4. The counter is not raised
				// after slot 4, so any further unverified sids keep overwriting slot 4.
				for(int i =0;i<extraImageList.size();i++){
					if (!((String)extraImageList.get(i)).equals(sid1)) {
						if(count==1){
							showAuthImage(authImage3, authText3,  (String) extraImageList
									.get(i),0);
							count++;
						}else if(count==2){
							showAuthImage(authImage4, authText4, (String) extraImageList
									.get(i),0);
						}else if(count==0){
							showAuthImage(authImage2, authText2, (String) extraImageList
									.get(i),0);
							count++;
						}
						
					}else{
					}
				}

			}
		}
	}

	/**
	 * number 0 draws the gray icon from GrayIconHelper and 1 the coloured icon from SmsIconHelper;
	 * any other value keeps the current background. In every case the slot is made visible and
	 * labelled from labelMap, and a sid with no entry there gets null text.
	 */
	private void showAuthImage(ImageView image, TextView text, String sid,int number) {
		if (number == 0) {
			image.setBackgroundResource(GrayIconHelper.getGrayIcon(sid));
		} else if (number == 1) {
			image.setBackgroundResource(SmsIconHelper.getSmsIcon(sid));
		}
		
		text.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
		text.setText((CharSequence) labelMap.get(sid));
	}

	private void fillBusinessInfo(BusinessCenterBean businessInfo) throws JSONException {
		// A non-empty, non-null remark is decoded by BitmapDecoder at 128×128 and kept in
		// logoBitmap for recycling in onDestroy. Otherwise the photo is loaded through the shared
		// image loader at the same size.
		if (!("".equals(businessInfo.getRemark())||null == businessInfo.getRemark())) {
			logoBitmap = BitmapDecoder.decodeSampled(businessInfo.getRemark(), 128, 128);
			logoImage.setImageBitmap(logoBitmap);
		} else {
			imageLoader.setTargetSize(128, 128);
			imageLoader.displayImage(businessInfo.getPhoto(), logoImage);
		}

		businessNameText.setText(businessInfo.getBusinessName());
		didiIdText.setText(businessInfo.getMid());
		addressText.setText(businessInfo.getAddress());
		// An empty order count shows the lingdan string; otherwise the count is followed by the
		// dan string.
		if (businessInfo.getGrabOrderNum().equals("")) {
			orderCountText.setText(getString(R.string.lingdan));
		} else {
			orderCountText.setText(businessInfo.getGrabOrderNum() + getString(R.string.dan));
		}
		
		// Auth "0" is unverified and stays clickable to start verification, "1" is in progress,
		// and "2" is verified, with the label chosen by the enterprise flag. Any other value
		// leaves the status view as it was.
		if (businessInfo.getAuth().equals("0")) {
			Drawable bd_gray = this.getResources().getDrawable(R.drawable.no_certification_ico_android);
			bd_gray.setBounds(0, 0, bd_gray.getMinimumWidth(), bd_gray.getMinimumHeight());
			authStatusText.setCompoundDrawables(bd_gray, null, null, null); 
			authStatusText.setText(getString(R.string.qurenzheng));
			authStatusText.setTextColor(Color.parseColor("#999999"));
			
			authView.setClickable(true);
		} else if (businessInfo.getAuth().equals("1")) {
			Drawable bd_gray = this.getResources().getDrawable(R.drawable.no_certification_ico_android);
			bd_gray.setBounds(0, 0, bd_gray.getMinimumWidth(), bd_gray.getMinimumHeight());
			authStatusText.setCompoundDrawables(bd_gray, null, null, null); 
			authStatusText.setText(getString(R.string.renzhengzhong));
			authStatusText.setTextColor(Color.parseColor("#999999"));
			authView.setClickable(false);
		} else if (businessInfo.getAuth().equals("2")) {
			authView.setClickable(false);
			Drawable bd = this.getResources().getDrawable(R.drawable.guanfan);
			bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
			authStatusText.setCompoundDrawables(bd, null, null, null); 
			authStatusText.setTextColor(Color.parseColor("#ff7800"));
			if (businessInfo.getIsEnterprise().equals("1")) {
				authStatusText.setText(getString(R.string.qiye));
			} else if (businessInfo.getIsEnterprise().equals("2")){
				authStatusText.setText(getString(R.string.geren));
			}
		}
		
		companyText.setText(businessInfo.getCompany());
		// An empty rating string shows zero stars; otherwise the string is parsed as a float, so
		// "4.5" shows four and a half stars.
		if (businessInfo.getServiceQuality().equals("")) {
			serviceQualityBar.setRating(0);
		} else {
			serviceQualityBar.setRating(Float.parseFloat(businessInfo.getServiceQuality()));
		}
		if (businessInfo.getAttitude().equals("")) {
			serviceAttitudeBar.setRating(0);
		} else {
			serviceAttitudeBar.setRating(Float.parseFloat(businessInfo.getAttitude()));
		}
		if (businessInfo.getIntegrityIndex().equals("")) {
			integrityBar.setRating(0);
		} else {
			integrityBar.setRating(Float.parseFloat(businessInfo.getIntegrityIndex()));
		}
		
		String ss = businessInfo.getIntro();
		// The literal text "null" is treated like an empty introduction, so the zanwujianjie
		// placeholder is shown.
		if(ss.equals("")||ss.equals("null")){
			ss=getString(R.string.zanwujianjie);
		}
		
		introText.setText(ss);
		if (businessInfo.getImages() != null) {//不为空则放进ImageList 再放进displayImage
			imageList = businessInfo.getImages();
			// The gallery shows at most the first four images; with six images, displayImages gets
			// entries 0–3, while imageList keeps all six for ChangeImages.
			if (imageList.size() >= 4) {
				for (int i = 0; i < 4; i++) {
					displayImages.add(imageList.get(i));
				}
			} else {
				for (int i = 0; i < imageList.size(); i++) {
					displayImages.add(imageList.get(i));
				}
			}
			
		}
		// An empty gallery gets one empty-string item so the adapter still has one cell; apart
		// from that, both branches build and attach the adapter the same way.
		if (displayImages.size() == 0) {
			displayImages.add("");
			galleryAdapter = new ImageGridAdapter(displayImages, BusinessCenter.this, false);
			galleryAdapter.updateItems(displayImages, false);
			galleryView.setAdapter(galleryAdapter);
		} else {
			galleryAdapter = new ImageGridAdapter(displayImages, BusinessCenter.this, false);
			galleryAdapter.updateItems(displayImages, false);
			galleryView.setAdapter(galleryAdapter);
		}
		if (firstLoad) {
			loadLocalData();
		}
	}




	/**
	 * msg.arg1 carries the refresh kind and msg.obj the network Response. A reply with status 1
	 * has its data object parsed by BusinessCenterBean.parseJson, and the bean is then re-read
	 * from the application. Any other status, a JSON error or any other exception shows the
	 * net_time_out failure toast.
	 */
	class ResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int from = msg.arg1;
			ResponseCallback.Response response = (ResponseCallback.Response) msg.obj;
			try {
				
				JSONObject   info=new JSONObject(response.getJson());
				if( info.getInt("status")==1){
					BusinessCenterBean.parseJson(info.getJSONObject("data"));
					businessInfo = BusinessApplication.getInstance().getBusinessInfo();
					switch (from) {
					case 1:
						fillBusinessInfo(businessInfo);
						break;
					case 2:
						// Kind 2 redraws only the status view, using the same icon, colour and
						// text rules as fillBusinessInfo. This path does not re-enable clicking
						// for auth "0".
						if (businessInfo.getAuth().equals("2")) {
							authView.setClickable(false);
							Drawable bd = getResources().getDrawable(R.drawable.guanfan);
							bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
							authStatusText.setCompoundDrawables(bd, null, null, null); 
							authStatusText.setTextColor(Color.parseColor("#ff7800"));
							if (businessInfo.getIsEnterprise().equals("1")) {
								authStatusText.setText(getString(R.string.qiye));
							} else if (businessInfo.getIsEnterprise().equals("2")){
								authStatusText.setText(getString(R.string.geren));
							}
						}else if (businessInfo.getAuth().equals("0")) {
							Drawable bd_gray = getResources().getDrawable(R.drawable.no_certification_ico_android);
							bd_gray.setBounds(0, 0, bd_gray.getMinimumWidth(), bd_gray.getMinimumHeight());
							authStatusText.setCompoundDrawables(bd_gray, null, null, null); 
							authStatusText.setTextColor(Color.parseColor("#999999"));
							authStatusText.setText(getString(R.string.qurenzheng));
						}else if (businessInfo.getAuth().equals("1")) {
							Drawable bd_gray = getResources().getDrawable(R.drawable.no_certification_ico_android);
							bd_gray.setBounds(0, 0, bd_gray.getMinimumWidth(), bd_gray.getMinimumHeight());
							authStatusText.setCompoundDrawables(bd_gray, null, null, null); 
							authStatusText.setTextColor(Color.parseColor("#999999"));
							authStatusText.setText(getString(R.string.renzhengzhong));
							authView.setClickable(false);
						}
						break;

					default:
						break;
					}
					
				}else{
					 showDialog(getString(R.string.net_time_out),LoadingToast.ToastState.LOAD_FAILURE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				 showDialog(getString(R.string.net_time_out),LoadingToast.ToastState.LOAD_FAILURE);
			}catch(Exception e){
				e.printStackTrace();
				 showDialog(getString(R.string.net_time_out),LoadingToast.ToastState.LOAD_FAILURE);
			}
				
		}
		
	}
	
	
}
