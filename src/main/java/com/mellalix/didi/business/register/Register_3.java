/*
 * Lets a merchant attach one required image and up to four extra images for a verification step,
 * then submit them. On start, loadData(102) asks the server which images are needed, and
 * MessageHandler case 102 reveals the matching ImageView/TextView pairs, fills imageBeans with one
 * AuthInfo per slot and sets requiredCount. Tapping a slot toggles a bottom popup and records that
 * slot's requestCode; the popup's album and camera buttons launch a picker, and onActivityResult
 * stores the returned path in the slot's field and bean. The next button checks that enough slots
 * are filled and starts Register3UploadTask on a new thread. PictServiceReceiver handles the
 * upload broadcasts, and a 200 result with paths triggers loadData(104), whose handler case marks
 * the business as verified and opens BusinessCenter.
 */
package com.mellalix.didi.business.register;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.AuthInfo;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.center.BusinessCenterBean;
import com.mellalix.didi.business.center.MerchantApiClient;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.ConfirmDialog;
import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.view.MenuPopupWindow.MenuItemListener;
import com.mellalix.xmpp.core.helper.XmppNetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要上传的图片都存在一个对应的变量中
 * 点击按钮，弹出popupWindow
 * 同时imageView显示图片
 * List<bean>：用于存储 编码（token）sevssion
 */
public class Register_3 extends BaseActivity implements View.OnClickListener,ResponseCallback {

	/**
	 * The first three buttons live in popupView, which all five popups share; nextButton is in the
	 * activity layout.
	 */
	Button albumButton,photoButton,cancelButton,nextButton;//这是popwindow对应的两个button，另一个取消
	
	private ImageView imageView0,imageView1,imageView2,imageView3,imageView4,demoImage;
	private TextView textView0,textView1,textView2,textView3,textView4,titleText,reloadText;
	
	/**
	 * imagePath0 starts as "" and the others as null; TextUtils.isEmpty treats both as empty, so
	 * only the first pick for a slot raises uploadedCount.
	 */
	private String imagePath0 = "",imagePath1,imagePath2,imagePath3,imagePath4;
	
	/**
	 * Request codes 10 to 14, one per slot; onClick passes them to startActivityForResult and
	 * onActivityResult switches on them to pick the target slot.
	 */
	private static final int IMAGE_PATH0=10;
	private static final int IMAGE_PATH1=11;
	private static final int IMAGE_PATH2=12;
	private static final int IMAGE_PATH3=13;
	private static final int IMAGE_PATH4=14;
	
	/**
	 * Holds the slot tapped most recently. It is set in the same click that shows the popup, so
	 * the album and camera buttons inside it always carry that slot's code.
	 */
	private  int requestCode = -1;
	
	/**
	 * Written only by MessageHandler case 1, from the position carried by an ErrorReceiver
	 * broadcast.
	 */
	private int errorPosition = -1;
	
	private ErrorReceiver errorReceiver;//广播
	//错误广播的消息传递器
	MessageHandler handler22;
	
	/**
	 * Index 0 holds the bean for the "must" image, and indices 1 to 4 follow the order of the
	 * "auth" array. onActivityResult reads by these indices, so the 102 response must have filled
	 * the list before any pick result arrives.
	 */
	List imageBeans = new ArrayList<AuthInfo>();
	/**
	 * Counts the distinct slots that have a picked image, not completed uploads; picking again for
	 * the same slot leaves it unchanged.
	 */
	private int uploadedCount ;//已上传的
	/**
	 * Starts at 1 for the single "must" image. Case 102 sets it to the "auth" array length plus
	 * one, so an array of 3 gives 4, and the next button refuses until four different slots are
	 * filled.
	 */
	int requiredCount = 1;
	private View popupView;//popuwindow 显示的view
	/**
	 * Each popup is created on the first tap of its slot. Each flag is true while its popup is not
	 * shown by this code, and dismissPopups resets all of them to true.
	 */
	private PopupWindow popupImg0,popupImg1,popupImg2,popupImg3,popupImg4;
	boolean popupHidden0 = true,//不显示的时候
							popupHidden1 = true,
							popupHidden2 = true,
							popupHidden3 = true,
							popupHidden4 = true;
	
	LoadingDialog loadingDialog ;
	private ScrollView scrollView;
	ConfirmDialog confirmDialog;
	
	Intent serviceIntent;
	private PictServiceReceiver pictReceiver;
	
	/**
	 * Replaced by a new client on every loadData call and cancelled in onDestroy.
	 */
	private MerchantApiClient dataLoader;
	/**
	 * Filled from the "list_paths" extra of the finish broadcast and sent to authMerchant by
	 * action 104.
	 */
	ArrayList pathList = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_next);
		super.initAll();
	}

	@Override
	public void initViews() {
		demoImage = (ImageView) findViewById(R.id.id_demo);
		scrollView = (ScrollView) findViewById(R.id.r3_scrollview);
		DialogHelper.initTitleBar(this, new Register3SkipAuthAltListener(this), 0, getResources().getString(R.string.rencheng),
	    		null, null, new Register3SkipAuthListener(this), getResources().getString(R.string.tiaoguo));
		loadingDialog = new LoadingDialog(this, getResources().getString(R.string.pic_uploading));
		handler22 = new MessageHandler();
		// Both branches request the same data (action 102); the "state" extra only changes the
		// scroll view's colour and scrollbar.
		int state = getIntent().getIntExtra("state", 0);
		if (state == 0) {
			scrollView.setBackgroundColor(getResources().getColor(R.color.fffff));
			loadData(null, "", 102, null);
		} else {
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setBackgroundColor(getResources().getColor(R.color.white));
			loadData(null, "", 102, null);
		}
		// Inflated once and shared by every popup, which is why dismissPopups closes all of them
		// rather than only the visible one.
		popupView = getLayoutInflater().inflate(R.layout.select_bottom_img, null);
		albumButton = (Button) popupView.findViewById(R.id.select_img_album);
		photoButton = (Button) popupView.findViewById(R.id.select_img_photo);
		cancelButton = (Button) popupView.findViewById(R.id.select_img_cancel);
		
		nextButton = (Button) findViewById(R.id.auth_next_button);
		
		imageView0 = (ImageView) findViewById(R.id.auth_img0);
		imageView1 = (ImageView) findViewById(R.id.auth_img1);
		imageView2 = (ImageView) findViewById(R.id.auth_img2);
		imageView3 = (ImageView) findViewById(R.id.auth_img3);
		imageView4 = (ImageView) findViewById(R.id.auth_img4);
		
		textView0 = (TextView) findViewById(R.id.auth_text0);
		textView1 = (TextView) findViewById(R.id.auth_text1);
		textView2 = (TextView) findViewById(R.id.auth_text2);
		textView3 = (TextView) findViewById(R.id.auth_text3);
		textView4 = (TextView) findViewById(R.id.auth_text4);
		
		titleText = (TextView) findViewById(R.id.auth_title);
		reloadText = (TextView) findViewById(R.id.again_load);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {
		//button
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		//imageview
		imageView0.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		
		reloadText.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so it keeps receiving upload broadcasts
		// while the activity is in the background.
		pictReceiver = new PictServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mellalix.didi.business.util.PICTSERVICE_START");
		filter.addAction("com.mellalix.didi.business.util.PICTSERVICE_FINISH");
		filter.addAction("com.mellalix.didi.business.util.PICTSERVICE_EXCEPTION");
		// only this app (its signature permission) may send the upload results
		registerReceiver(pictReceiver, filter, "com.mellalix.didi.business.permission.PICTSERVICE", null);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		int viewId = v.getId();
		if(viewId == R.id.auth_img0){
			if (popupImg0==null) 
			{
				// The popup width is the display width minus 50 pixels.
				popupImg0 =new PopupWindow(popupView, getWindowManager().getDefaultDisplay().getWidth() - 50, LayoutParams.WRAP_CONTENT) ;
				popupImg0.setTouchable(true);
				popupImg0.setBackgroundDrawable(new BitmapDrawable());//响应popwindow外的区域
				popupImg0.setOutsideTouchable(true);
				popupImg0.setAnimationStyle(R.style.popu_animation);
			}
			// Tapping the same slot again toggles the popup: a hidden popup is shown anchored at
			// the bottom of auth_next, and a shown one is dismissed.
			if(popupHidden0){
				popupHidden0 = !popupHidden0;
				popupImg0.showAtLocation((View) findViewById(R.id.auth_next), Gravity.BOTTOM, 0, 0);
			}else{
				popupHidden0 = !popupHidden0;
				popupImg0.dismiss();
			}
			
			requestCode = IMAGE_PATH0;
		}else if(viewId == R.id.auth_img1){
			if (popupImg1==null) 
			{
				popupImg1 =new PopupWindow(popupView, getWindowManager().getDefaultDisplay().getWidth() - 50, LayoutParams.WRAP_CONTENT) ;
				popupImg1.setTouchable(true);
				popupImg1.setBackgroundDrawable(new BitmapDrawable());//响应popwindow外的区域
				popupImg1.setOutsideTouchable(true);
				popupImg1.setAnimationStyle(R.style.popu_animation);
			}
			if(popupHidden1){
				popupHidden1 = !popupHidden1;
				popupImg1.showAtLocation((View) findViewById(R.id.auth_next), Gravity.BOTTOM, 0, 0);
			}else{
				popupHidden1 = !popupHidden1;
				popupImg1.dismiss();
			}
				
			
			requestCode = IMAGE_PATH1;
		}else if(viewId == R.id.auth_img2){
			if (popupImg2==null) {
				popupImg2 =new PopupWindow(popupView, getWindowManager().getDefaultDisplay().getWidth() - 50, LayoutParams.WRAP_CONTENT) ;
				popupImg2.setTouchable(true);
				popupImg2.setBackgroundDrawable(new BitmapDrawable());//响应popwindow外的区域
				popupImg2.setOutsideTouchable(true);
				popupImg2.setAnimationStyle(R.style.popu_animation);
			}
			if(popupHidden2){
				popupHidden2 = !popupHidden2;
				popupImg2.showAtLocation((View) findViewById(R.id.auth_next), Gravity.BOTTOM, 0, 0);
			}else{
				popupHidden2 = !popupHidden2;
				popupImg2.dismiss();
			}
				
			
			requestCode = IMAGE_PATH2;
		}else if(viewId == R.id.auth_img3){
			if (popupImg3==null) {
				popupImg3 =new PopupWindow(popupView, getWindowManager().getDefaultDisplay().getWidth() - 50, LayoutParams.WRAP_CONTENT) ;
				popupImg3.setTouchable(true);
				popupImg3.setBackgroundDrawable(new BitmapDrawable());//响应popwindow外的区域
				popupImg3.setOutsideTouchable(true);
				popupImg3.setAnimationStyle(R.style.popu_animation);
			}
			if(popupHidden3){
				popupHidden3 = !popupHidden3;
				popupImg3.showAtLocation((View) findViewById(R.id.auth_next), Gravity.BOTTOM, 0, 0);
			}else{
				popupHidden3 = !popupHidden3;
				popupImg3.dismiss();
			}
				
			
			requestCode = IMAGE_PATH3;
		}else if(viewId == R.id.auth_img4){
			if (popupImg4==null) {
				popupImg4 =new PopupWindow(popupView, getWindowManager().getDefaultDisplay().getWidth() - 50, LayoutParams.WRAP_CONTENT) ;
				popupImg4.setTouchable(true);
				popupImg4.setBackgroundDrawable(new BitmapDrawable());//响应popwindow外的区域
				popupImg4.setOutsideTouchable(true);
				popupImg4.setAnimationStyle(R.style.popu_animation);
			}
			if(popupHidden4){
				popupHidden4 = !popupHidden4;
				popupImg4.showAtLocation((View) findViewById(R.id.auth_next), Gravity.BOTTOM, 0, 0);
			}else{
				popupHidden4 = !popupHidden4;
				popupImg4.dismiss();
			}
				
			
			requestCode = IMAGE_PATH4;
		}else if(viewId == R.id.select_img_album){
			// Launches the picker by the implicit action "getphoto_bs". The album button sends
			// getphoto.key 1 with a picture count of 1; the camera button below sends 0.
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key", 1);
			intent.putExtra("pictrue_number", 1);
			startActivityForResult(intent, requestCode);
			dismissPopups();
		}else if(viewId == R.id.select_img_photo){
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key", 0);
			startActivityForResult(intent, requestCode);
			dismissPopups();
		}else if(viewId == R.id.select_img_cancel){
			dismissPopups();
		}else if(viewId == R.id.auth_next_button){
			
			// Example: with requiredCount 3 and uploadedCount 2, a failure toast is shown and
			// nothing is submitted.
			if(requiredCount>uploadedCount){
			
				LoadingToast.showToast(this, getResources().getString(R.string.please_upload_pic),2000, ToastState.LOAD_FAILURE);
				return;
			}
			if(XmppNetworkHelper.isConnectingToInternet(this)){
				new Thread(new Register3UploadTask(this)).start();
				// The button is made unclickable, and a task is posted to the main looper to run
				// 1500 ms later, so repeated taps in that window do not start another upload
				// thread.
				nextButton.setClickable(false);
				new Handler(getMainLooper()).postDelayed(new Register3EnableClickTask(this), 1500L);
				
			}else{
				showDialog(NetworkMessageHelper.getNetworkErrorText(), ToastState.LOAD_FAILURE);
			}
		}else if (viewId == R.id.again_load) {
			loadData(null, "", 102, null);
		}

	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// The null check stops repeated onResume calls from registering a second receiver. It
		// stays registered until onDestroy, not onPause.
		if (errorReceiver == null) {
		errorReceiver = new ErrorReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mellalix.didi.business.broadcast");
		registerReceiver(errorReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(serviceIntent!=null)
		stopService(serviceIntent);
		unregisterReceiver(errorReceiver);
		unregisterReceiver(pictReceiver);
		demoImage.setImageBitmap(null);
		imageView0.setImageBitmap(null);
		imageView1.setImageBitmap(null);
		imageView2.setImageBitmap(null);
		imageView3.setImageBitmap(null);
		imageView4.setImageBitmap(null);
		nextButton.setBackgroundResource(0);
		
		// Cancelling the client stops a request still in flight from reporting back after the
		// views are released.
		if (dataLoader!=null) {
			dataLoader.cancel();
			dataLoader = null;
		}
		
		if(popupImg3!=null){
			
			popupImg3 =null;
		}
		if(popupImg0!=null){
			popupImg0 = null;
		}
		
		if(popupImg4!=null){
			popupImg4 = null;
		}
		
		if(popupImg1!=null){
			popupImg1 = null;
		}
		if(popupImg2!=null){
			popupImg2 = null;
		}
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		// The picker may return a list of paths, in which case only the first is used, or a single
		// string under the same key.
		String path = null;
		if(resultCode == RESULT_OK){//拍照成功
			ArrayList<String> list = data.getStringArrayListExtra("getphoto.pathkey");
			if(null == list)
				path = data.getStringExtra("getphoto.pathkey");
			else
				path = list.get(0);
			switch (requstCode) {
			case IMAGE_PATH0:
				// Example: the first pick for slot 0 finds imagePath0 == "" and the count goes 0
				// to 1; a second pick replaces the image and the count stays 1.
				if (TextUtils.isEmpty(imagePath0))
				uploadedCount ++;
				imagePath0 = path;
				// Every slot decodes to imageView0's current size, so the views need to be laid
				// out before a result arrives.
				Bitmap bitmap = BitmapDecoder.decodeBitmap(imagePath0, imageView0.getWidth(), imageView0.getHeight());
				imageView0.setImageBitmap(bitmap);
				AuthInfo bean = (AuthInfo) imageBeans.get(0);
				bean.setSession(imagePath0);
				// Only the slot-0 bean gets key "1"; the other slots only update the session path.
				bean.setKey("1");
				imageBeans.set(0, bean);
				break;
			case IMAGE_PATH1:
				if (TextUtils.isEmpty(imagePath1))
				uploadedCount ++;
				imagePath1 = path;
				Bitmap bitmap1 = BitmapDecoder.decodeBitmap(imagePath1, imageView0.getWidth(), imageView0.getHeight());
				imageView1.setImageBitmap(bitmap1);
				AuthInfo bean1 = (AuthInfo) imageBeans.get(1);
				bean1.setSession(imagePath1);
				imageBeans.set(1, bean1);
				break;
			case IMAGE_PATH2:
				if (TextUtils.isEmpty(imagePath2))
				uploadedCount ++;
				imagePath2 = path;
				Bitmap bitmap2 = BitmapDecoder.decodeBitmap(imagePath2, imageView0.getWidth(), imageView0.getHeight());
				imageView2.setImageBitmap(bitmap2);
				AuthInfo bean2 = (AuthInfo) imageBeans.get(2);
				bean2.setSession(imagePath2);
				imageBeans.set(2, bean2);
				break;
			case IMAGE_PATH3:
				if (TextUtils.isEmpty(imagePath3))
				uploadedCount ++;
				imagePath3 = path;
				Bitmap bitmap3 = BitmapDecoder.decodeBitmap(imagePath3, imageView0.getWidth(), imageView0.getHeight());
				imageView3.setImageBitmap(bitmap3);
				AuthInfo bean3 = (AuthInfo) imageBeans.get(3);
				bean3.setSession(imagePath3);
				imageBeans.set(3, bean3);
				break;
			case IMAGE_PATH4:
				if (TextUtils.isEmpty(imagePath4))
				uploadedCount ++;
				imagePath4 = path;
				Bitmap bitmap4 = BitmapDecoder.decodeBitmap(imagePath4, imageView0.getWidth(), imageView0.getHeight());
				imageView4.setImageBitmap(bitmap4);
				AuthInfo bean4 = (AuthInfo) imageBeans.get(4);
				bean4.setSession(imagePath4);
				imageBeans.set(4, bean4);
				break;
			default:
				break;
			}
			
		}
		
	}
	

	
	private class PictServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// START shows the loading dialog and makes it non-cancelable. FINISH and EXCEPTION
			// hide it and stop the service if serviceIntent was set.
			if("com.mellalix.didi.business.util.PICTSERVICE_START".equals(action)){
				loadingDialog.show();
				loadingDialog.setCancelable(false);
			}else if("com.mellalix.didi.business.util.PICTSERVICE_FINISH".equals(action)){
				loadingDialog.hide();
				if(serviceIntent!=null)
				stopService(serviceIntent);
				int pictresult = intent.getIntExtra("data", 0);

				pathList = intent.getStringArrayListExtra("list_paths");
				
				// Only result code 200 with a non-null path list moves on to action 104; any other
				// code just leaves the dialog hidden.
				if(200 == pictresult){
					 if(pathList!=null)
					loadData(null, null, 104, null);
				}
				
			}else if("com.mellalix.didi.business.util.PICTSERVICE_EXCEPTION".equals(action)){
				loadingDialog.hide();
				if(serviceIntent!=null)
				stopService(serviceIntent);
				int errorCode = intent.getIntExtra("pictservice_excpetion", 0);
				
				// Codes 500, 503 and 404 each show a failure message; any other code shows
				// nothing.
				if(errorCode == 500){
					showDialog("网络异常!", ToastState.LOAD_FAILURE);
				}else if(errorCode == 503){
					showDialog("连接超时，请检查网络!", ToastState.LOAD_FAILURE);
				}else if(errorCode == 404){
					showDialog("网络问题!", ToastState.LOAD_FAILURE);
				}
			}
		}

		
	}
	

	private class ErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {		
			String action = intent.getAction();
			if (action.equals("com.mellalix.didi.business.broadcast")) {
				
				// The position is sent as msg.what with arg1 1, so MessageHandler stores
				// errorPosition on the main thread.
				int position = intent.getIntExtra("error_position", 0);
				Message msg = new Message();
				msg.arg1 = 1;
				msg.what = position;
				handler22.sendMessage(msg);
			}
		}
		
	}
	class MessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Error messages from ErrorReceiver carry no obj, so response is null in case 1 and is
			// not used there.
			Response response = (Response) msg.obj;
			
			switch (msg.arg1) {
			//保存错误信息key
			case 1:
				errorPosition = msg.what;
				break;
			case 102:

				// 对数据进行解析，获取服务器传递的数据
				try {
					
					JSONObject object = new JSONObject(response.getJson());
					// The ResultCode check comes after parsing, so a body that is not JSON throws
					// before any branch runs and only a stack trace is printed.
					if(response.getCode() == ResultCode.OK){
						reloadText.setVisibility(View.GONE);
						JSONObject dataObject = object.getJSONObject("data");
						// The "must" object always fills slot 0. Its bean's token is "a" followed
						// by the aid, and its name becomes the label.
						JSONObject oginObject = dataObject.getJSONObject("must");
						if(oginObject!=null){
							AuthInfo bean = new AuthInfo();
							textView0.setVisibility(View.VISIBLE);
							imageView0.setVisibility(View.VISIBLE);
							textView0.setText(oginObject.getString("name"));
							bean.setToken("a"+oginObject.getString("aid"));
							imageBeans.add(bean);
						}
						Object object2= dataObject.get("auth");
						// When "auth" is a String, no extra slots are shown, no title is set and
						// requiredCount keeps its current value.
						if(!(object2 instanceof String)){
							JSONArray jsonArrays = (JSONArray) object2;
							String name = (String) dataObject.get("authname");
							titleText.setText(name);
							if(jsonArrays!=null){
								// Example: an "auth" array of 2 entries gives requiredCount 3,
								// shows slots 1 and 2, and leaves imageBeans with 3 entries.
								// Entries past index 3 still get beans but no visible slot.
								requiredCount = jsonArrays.length()+1;
								for(int i = 0;i < jsonArrays.length();i++){
									AuthInfo bean = new AuthInfo();
									JSONObject object2_1 = jsonArrays.getJSONObject(i);
									// The entry's display name is stored through setSecret, and
									// its token is "a" plus the aid, matching the "must" bean.
									bean.setSecret(object2_1.getString("name"));
									bean.setToken("a"+object2_1.getString("aid"));
									if(i==0){
										textView1.setVisibility(View.VISIBLE);
										imageView1.setVisibility(View.VISIBLE);
										textView1.setText(jsonArrays.getJSONObject(i).getString("name"));
									}
									if(i==1){
										textView2.setVisibility(View.VISIBLE);
										imageView2.setVisibility(View.VISIBLE);
										textView2.setText(jsonArrays.getJSONObject(i).getString("name"));
									}
									if(i==2){
										textView3.setVisibility(View.VISIBLE);
										imageView3.setVisibility(View.VISIBLE);
										textView3.setText(jsonArrays.getJSONObject(i).getString("name"));
									}
									if(i==3){
										textView4.setVisibility(View.VISIBLE);
										imageView4.setVisibility(View.VISIBLE);
										textView4.setText(jsonArrays.getJSONObject(i).getString("name"));
									}
									imageBeans.add(bean);
								}
							}else{
								requiredCount = 1;
							}
						}
						
					}else if(response.getCode() == ResultCode.TIMEOUT){
						LoadingToast.showToast(Register_3.this, getResources().getString(R.string.net_time_out), 2000, ToastState.LOAD_FAILURE);
						reloadText.setVisibility(View.VISIBLE);
					}else{
						LoadingToast.showToast(Register_3.this, object.getString("info"), 2000, ToastState.LOAD_FAILURE);
						reloadText.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			case 104:
				try {
					JSONObject object = new JSONObject(response.getJson());
					if(response.getCode() == ResultCode.OK)
					{
						// Status "1" marks the cached business info as verified ("1"), saves it,
						// opens BusinessCenter with extra 5 and closes this screen. Any other
						// status does nothing.
						if("1".equals(object.getString("status")))
						{
							BusinessCenterBean buss =BusinessApplication.getInstance().getBusinessInfo();
							if(null!=buss)
							{
								buss.setAuth("1");
								BusinessApplication.getInstance().saveBusinessInfo(buss);
							}
							Intent intent = new Intent(Register_3.this, BusinessCenter.class);
							intent.putExtra("reg_to_busincebter", 5);
							startActivity(intent);
						    finish();
						}
					}
				} catch (Exception e) {
					// Any failure here, including a null response or a missing field, only hides
					// the loading dialog.
					loadingDialog.hide();
				}
				break;
			default:
				break;
			}
		}
	}
	private void dismissPopups(){
		// Resetting every flag lets the next tap on any slot show its popup instead of dismissing
		// it.
		popupHidden0 = popupHidden1 = popupHidden2 = popupHidden3 = popupHidden4 = true;
		if (popupImg3!=null){ 
			popupImg3.dismiss();
		}
		if(popupImg0!=null)
			popupImg0.dismiss();
		if(popupImg4!=null)
			popupImg4.dismiss();
		if(popupImg1!=null)
			popupImg1.dismiss();
		if(popupImg2!=null)
			popupImg2.dismiss();
	}

	@Override
	public void handleResponse(Response response) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// 退出
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			confirmDialog = new ConfirmDialog(this, "提示", "跳过将影响接单量，是否跳过认证",
					"确定", new GoToCenterListener(), "取消", new DismissListener());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	
	/**
	 * Navigates the same way as a successful action 104 but leaves the cached business info
	 * unchanged.
	 */
	class GoToCenterListener implements MenuItemListener{

		@Override
		public void onItemClick(View v) {
			Intent intent = new Intent(Register_3.this, BusinessCenter.class);
			intent.putExtra("reg_to_busincebter", 5);
			startActivity(intent);
			finish();
		}
		
	}

	class DismissListener implements MenuItemListener{

		@Override
		public void onItemClick(View v) {
			// confirmDialog is the instance assigned in onKeyDown, so this listener relies on that
			// dialog having been built first.
			confirmDialog.dismiss();
		}
		
	}
	/**
	 * Only action affects the request. Each call replaces dataLoader with a new client that wraps
	 * a Register3ResultListener for that action.
	 */
	final void loadData(List list, String tip, final int action, byte[] data){
	
		dataLoader = new MerchantApiClient(new Register3ResultListener(this, action));
		dataLoader.setActivity((Activity) this);
		if (action == 102) {
			String token = BusinessApplication.getInstance().getUserInfo().getMemberId();
			// With an empty member id no status request is sent, although the new client has
			// already replaced dataLoader.
			if (!(token.equals(""))) {
				dataLoader.setLoadingText("加载中..");
				dataLoader.getAuthStatus(token);
			}
		}else if(action == 104){
			String token = BusinessApplication.getInstance().getUserInfo().getMemberId();
			dataLoader.setLoadingText("加载中..");
			// Sends pathList as received from the last finish broadcast; action 104 is only
			// triggered when that list is non-null.
			dataLoader.authMerchant(token,pathList);
		}
	}
}
