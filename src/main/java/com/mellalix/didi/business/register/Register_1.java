/*
 * First merchant registration step. It takes a business name, an address picked on the location
 * screen and an optional photo, then opens RegisterSelectActivty and starts Register1SubmitTask on
 * a background thread. The phone number and password extras are read in initData, and picker
 * results return through onActivityResult under request code 0 for the location and 1 for the
 * photo. businessName, locationAddress, responseData and photoPath are public static fields, so
 * their values outlive the activity. handleResponse, the ResponseCallback this page gives its
 * RequestController, stores the data field of an OK reply.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.common.LocationActivity;
import com.mellalix.didi.business.common.TitleBarHelper;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.ActionSheet;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 注册页面，商家注册 1
 * 
 * 
 */
public class Register_1 extends BaseActivity implements View.OnClickListener,
		ResponseCallback {

	/**
	 * 返回
	 */
	View.OnClickListener backListener = new Register1CloseListener(this);

	/**
	 * 上传图片
	 */
	private ImageView uploadImage;
	/**
	 * 下一步
	 */
	private Button nextButton;
	/**
	 * 输入商家名称信息的EditText
	 */
	private EditText nameInput;
	/**
	 * 输入商家地址信息的EditText
	 */
	private EditText addressInput;

	/**
	 * Created in initViews with this page as its callback, and destroyed in onDestroy.
	 */
	RequestController httpClient;

	/**
	 * 提交请求去服务器判断注册的标识
	 */
	private boolean requestPending = false;
	/**
	 * mobile, password and confirmPassword come from the mobile, password and confirmpwd extras.
	 */
	String mobile, password, confirmPassword,

	/**
	 * 商家地址
	 */
	businessAddress;

	/**
	 * 图片
	 */
	private Bitmap photoBitmap;

	/**
	 * 地址的文本的显示
	 */
	private String locationText;

	/**
	 * 接口的内容
	 */
	public static String businessName = "", locationAddress = "",
			responseData = "", photoPath = "";
	/**
	 * Stay null until a location result arrives.
	 */
	Double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_1);
		super.initAll();
	}

	@Override
	public void initViews() {
		// 初始化HTTPclient
		httpClient = new RequestController(this);

		nextButton = (Button) findViewById(R.id.zc2_next_step);
		// 姓名
		nameInput = (EditText) findViewById(R.id.business_name);
		// 地址
		addressInput = (EditText) findViewById(R.id.business_address);
		// 图片
		uploadImage = (ImageView) findViewById(R.id.upload_img);

	}

	@Override
	public void initData() {
		/**
		 * 实现titleBar并初始化
		 */

		TitleBarHelper.setTitleBar(this, getResources()
				.getString(R.string.regist), backListener,
				R.drawable.back_btn_style);

		Intent intent = getIntent();

		/**
		 * 获取手机号、密码和确认密码
		 */
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");
		confirmPassword = intent.getStringExtra("confirmpwd");

	}

	@Override
	public void initListeners() {

		nextButton.setOnClickListener(this);
		uploadImage.setOnClickListener(this);
		addressInput.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		/**
		 * 点击下一步
		 */
		int id = v.getId();
		if (id == R.id.zc2_next_step) {

			/**
			 * 跳转到商家注册
			 */

			Intent intent = new Intent(Register_1.this,
					RegisterSelectActivty.class);

			// businessName is a static field, written here on the UI thread before the submit
			// thread starts.
			businessName = nameInput.getText().toString();
			businessAddress = addressInput.getText()
					.toString();

			// Both fields must have non-whitespace text before the selection page opens and the
			// submit task starts on a background thread.
			if (businessName.trim().length() > 0
					&& businessAddress.trim().length() > 0) {

				startActivity(intent);
				new Thread(new Register1SubmitTask(Register_1.this)).start();

			} else {
				Toast.makeText(Register_1.this,
						getResources().getString(R.string.cant_be_empty),
						Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.upload_img) {// 点击图片,添加图片

			// The action sheet offers two photo options plus a cancel entry whose listener
			// receives the sheet itself.
			ActionSheet actionMenu = new ActionSheet(Register_1.this,
					0,
					findViewById(R.id.register_1));
			actionMenu.addItem(
					getResources().getString(R.string.choose_from_gallary),
					new Register1CameraListener(Register_1.this));
			actionMenu.addItem(
					getResources().getString(R.string.take_picture),
					new Register1GalleryListener(Register_1.this));
			actionMenu.setCancelItem(
					getResources().getString(R.string.click_error),
					new Register1DialogDismissListener(Register_1.this,
							actionMenu));
			actionMenu.show();
		} else if (id == R.id.business_address) {
			Intent intent = new Intent(Register_1.this, LocationActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: {
				ShopInfo shop = (ShopInfo) data
						.getParcelableExtra("location_result");
				// Only the city goes into the static locationAddress, while the input shows region
				// followed by address.
				locationAddress = shop.getCity();
				latitude = shop.latitude;
				longitude = shop.longitude;
				locationText = shop.region + shop.address;
				addressInput.setText(locationText);
				break;
			}
			case 1:
				// The photo arrives as encoded bytes plus a file path; the decoded bitmap is
				// replaced by its 100x100 copy before it is shown.
				byte[] bitmapByte = data.getByteArrayExtra("getphoto.key");
				photoBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
						bitmapByte.length);
				photoPath = data.getStringExtra("getphoto.pathkey");
				photoBitmap = scaleBitmap(photoBitmap);
				uploadImage.setImageBitmap(photoBitmap);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleResponse(Response response) {
		try {
			// The body is parsed before the code is checked, so an unparseable body on any code
			// only prints the stack trace.
			JSONObject jsonObj = new JSONObject(response.getJson());
			switch (response.getCode()) {
			case OK:
				// With requestPending false, an OK reply stores its data string in the static
				// responseData.
				if (!requestPending) {
					responseData = jsonObj.getString("data");
				}
				break;
			case FAILED:
				showDialog("FAILED",
						ToastState.LOAD_FAILURE);
				break;
			case TIMEOUT:
				showDialog("TIMEOUT",
						ToastState.LOAD_FAILURE);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片缩放为100x100
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int newWidth = 100;
		int newHeight = 100;
		// Width and height are scaled separately, so the aspect ratio is not kept. A 400x200
		// bitmap gives factors 0.25 and 0.5 and ends up 100x100, filtered.
		float scaleWidth = ((float) newWidth) / w;
		float scaleHeight = ((float) newHeight) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is destroyed and cleared once, guarded by the null check.
		if (httpClient != null) {
			httpClient.destroy();
			httpClient = null;
		}
		System.gc();
	}

}
