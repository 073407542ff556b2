/*
 * Lets the user add a progress note with up to four pictures to an order and submit it. initData
 * reads mid and orderid from the starting intent. Pictures picked from the album or camera come
 * back through onActivityResult into imagePaths, a list of four slots shown by imageAdapter, and
 * imageCount marks the next free slot. submitProgress sends the note with pathList (code 2) or
 * without pictures (code 3). AddProgressHandler reads "status" from the JSON reply: status 1 opens
 * OrderDetailForOther with a refresh extra and closes this screen, and another status shows an
 * error.
 */
package com.mellalix.didi.business.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.ImageGridAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.view.LoadingDialog;
import com.mellalix.didi.business.view.LoadingToast.ToastState;
import com.mellalix.didi.business.xmpp.ChatEditText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 添加订单进度 */
public class OrderDetailAddProgress extends BaseActivity implements
		View.OnClickListener {
	// 弹框
	PopupWindow pickerPopup;
	/**
	 * These three buttons sit inside pickerPopup and are looked up from the select_bottom_img
	 * layout in initViews.
	 */
	private Button albumButton;
	private Button photoButton;
	private Button cancelButton;
	// 以上弹框
	TextView countView;
	private ImageView imageView;
	ChatEditText contentEdit;
	// 网格视图
	private GridView imageGrid;
	AddProgressHandler handler8 = new AddProgressHandler();
	ImageGridAdapter imageAdapter;
	private String mid;
	private String orderId;

	/**
	 * Holds the status read in handler case 2. Because it is a field, a reply that fails to parse
	 * is judged by the previous value, which starts at 0 and so counts as failure.
	 */
	private int status;
	LoadingDialog loadingDialog;
	private MerchantApiClient request;
	// 图片地址
	ArrayList<String> imagePaths = new ArrayList<String>();
	ArrayList pathList;
	// 上传弹框内容控制
	boolean submitting = true;
	boolean popupClosed = true;
	String contentText = "";// 点击文本框显示键盘上传时回显内容
	private String contentPattern = "^[A-Za-z0-9\u4e00-\u9fa5`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u02c9\u30fc`\u00b4\u261e\u250f \ufe43\u221e\u2196\u2197\u2229\u2514\u2518\u25ce\ufe36\ufe3f\ufe4b\u2582\u03c9\u03c0\u2606\u25a1\u2229\u2014\u2014+-|{}\"\"\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f_\u300a\u300b{}\u2013\uff04\uff04\u2192\u2190\ufe4f\u2299\u256e\u256f\u25bd\u2570\u256d\u3012\u03b5\u2267\u2266\n\r]+$";
	// 图片删除之前一共添加图片张数
	int imageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billdetail_jindu);// 设置页面
		loadingDialog = new LoadingDialog(this, getString(R.string.send_info1));
		super.initAll();// 实例化组件 初始化资源 设置监听
	}

	// 上传订单
	void submitProgress(int status) {
		request = new MerchantApiClient(new OrderDetailAddProgressCallback(
				this, status));
		request.setContext(this);
		switch (status) {
		// 上传带图片参数
		case 2:
			// Any picture list is passed as pathList, which initData creates empty. String.valueOf
			// turns a missing mid or orderid extra into the text "null".
			request.addOrderProcess(String.valueOf(mid),
					String.valueOf(orderId), contentEdit.getText().toString(),
					pathList);
			request.showProgress(getString(R.string.send_info1));
			break;
		// 上传不带图片参数
		case 3:
			request.addOrderProcess(String.valueOf(mid),
					String.valueOf(orderId), contentEdit.getText().toString(),
					null);
			request.showProgress(getString(R.string.send_info1));
			break;
		}
	}

	@Override
	public void initViews() {
		DialogHelper.initTitleBar(this, new OrderDetailAddProgressCloseListener(this), 0,
				getString(R.string.add_progress), null, "",
				new OrderDetailAddProgressSubmitListener(this),
				getString(R.string.wancheng));
		// 图片路径换为数组长度以便初始化
		for (int i = 0; i < 4; i++) {
			imagePaths.add("");
		}
		// 图片适配器
		imageAdapter = new ImageGridAdapter(imagePaths, this, false);
		// 弹框
		View popupView = getLayoutInflater().inflate(
				R.layout.select_bottom_img, null);
		// 从相册
		albumButton = ((Button) popupView.findViewById(R.id.select_img_album));
		// 从照相
		photoButton = ((Button) popupView.findViewById(R.id.select_img_photo));
		// 取消
		cancelButton = ((Button) popupView.findViewById(R.id.select_img_cancel));
		// 弹框
		pickerPopup = new PopupWindow(popupView, this.getWindowManager()
				.getDefaultDisplay().getWidth() - 50, -2);
		pickerPopup.setTouchable(true);
		pickerPopup.setOutsideTouchable(true);
		// On older Android versions a PopupWindow needs a background drawable for outside touches
		// to dismiss it.
		pickerPopup.setBackgroundDrawable(new BitmapDrawable());
		pickerPopup.setAnimationStyle(R.style.popu_animation);
		imageView = ((ImageView) findViewById(R.id.image));
		// 文本框
		contentEdit = ((ChatEditText) findViewById(R.id.editText));
		// 计数
		countView = ((TextView) findViewById(R.id.textnum));
		// 相册
		imageGrid = ((GridView) findViewById(R.id.gridview));
		// A fully transparent selector hides the grid's press highlight.
		imageGrid.setSelector(new ColorDrawable(0));
		imageGrid.setAdapter(imageAdapter);
	}

	// 初始化
	@Override
	public void initData() {
		// 提交订单进度
		Intent intent = this.getIntent();
		mid = intent.getStringExtra("mid");
		orderId = intent.getStringExtra("orderid");
		pathList = new ArrayList();
	}

	// 监听
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// 相册
		if (v.getId() == albumButton.getId()) {
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key", 1);
			// 放入剩余图片
			intent.putExtra("pictrue_number", 4 - imageCount);
			startActivityForResult(intent, 1);
			pickerPopup.dismiss();
			popupClosed = true;
			// 照片
		} else if (v.getId() == photoButton.getId()) {
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key", 0);
			startActivityForResult(intent, 2);
			pickerPopup.dismiss();
			popupClosed = true;
		} else if (v.getId() == cancelButton.getId()) {
			pickerPopup.dismiss();
			popupClosed = true;
		} else if (v.getId() == contentEdit.getId()) {
			// Tapping the text field hides the popup but leaves popupClosed as it was.
			pickerPopup.dismiss();
		}
	}

	// 点击时间
	@Override
	public void initListeners() {
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		imageView.setOnClickListener(new OrderDetailAddProgressPopupClickListener(
				this));

		contentEdit.addTextChangedListener(new ContentLimitWatcher(this));
		contentEdit.setOnClickListener(this);
		imageGrid
				.setOnItemClickListener(new PictureRemoveItemClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1)
				&& (resultCode == Activity.RESULT_OK)) {
			ArrayList<String> paths = data
					.getStringArrayListExtra("getphoto.pathkey");
			// Slots are filled from imageCount onward. Paths past the fourth slot are skipped but
			// still counted: 3 added plus 2 returned stores one path and leaves imageCount at 5.
			for (int i = 0; i < paths.size(); i++) {
				if (imageCount < 4) {
					imagePaths.set(imageCount, paths.get(i));
				}
				imageCount++;
			}
			imageAdapter.updateItems(imagePaths, true);
		} else if ((requestCode == 2)
				&& (resultCode == Activity.RESULT_OK)) {
			String path = data.getStringExtra("getphoto.pathkey");
			// The camera returns a single path, which goes into the next slot.
			imagePaths.set(imageCount, path);
			imageCount++;
			imageAdapter.updateItems(imagePaths, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is released so it no longer holds this activity after destroy.
		if (request != null) {
			request.release();
			request = null;
		}
		System.gc();
	}

	class AddProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			// 上传带图参数
			case 2:
				Response response2 = (Response) msg.obj;
				JSONObject json = null;
				try {
					json = new JSONObject(response2.getJson());
					status = json.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any status other than 1, including a reply that failed to parse, is shown as a
				// failure, and submitting is set back to true.
				if (status != 1) {
					loadingDialog.hide();
					showDialog(getString(R.string.add_progress_error),
							ToastState.LOAD_FAILURE);
					submitting = true;
				} else {
					loadingDialog.hide();
					showDialog(getString(R.string.add_progress_success),
							ToastState.LOAD_SUCCESS);
					Intent intent = new Intent(OrderDetailAddProgress.this,
							OrderDetailForOther.class);
					intent.putExtra("refresh", "refresh");
					// The new screen opens with a refresh marker, and finish removes this one from
					// the back stack.
					startActivity(intent);
					finish();
				}
				break;
			// 上传不带图片参数
			case 3:
				Response response = (Response) msg.obj;
				JSONObject json1 = null;
				try {
					json1 = new JSONObject(response.getJson());
					// This local variable hides the status field, so a code 3 reply leaves the
					// field unchanged.
					int status = json1.getInt("status");
					if (status == 1) {
						loadingDialog.hide();
						showDialog(getString(R.string.add_progress_success),
								ToastState.LOAD_SUCCESS);
						Intent intent = new Intent(OrderDetailAddProgress.this,
								OrderDetailForOther.class);
						intent.putExtra("refresh", "refresh");
						startActivity(intent);
						finish();
					} else {
						loadingDialog.hide();
						submitting = true;
						showDialog(getString(R.string.add_progress_error),
								ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed counts as a failure here, and it resets the
					// same state as a non-1 status.
					e.printStackTrace();
					submitting = true;
					loadingDialog.hide();
					showDialog(getString(R.string.add_progress_error),
							ToastState.LOAD_FAILURE);
				}
				break;
			default:
				break;
			}
		}
	}

}
