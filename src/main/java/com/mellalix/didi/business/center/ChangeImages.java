/*
 * Edits the merchant's extra product album, which holds up to eight images. Paths from the
 * "imgsList" extra are kept in imagePaths, padded with empty strings to eight grid slots and
 * filled from the album or the camera through activity results. imageCount tracks the next slot to
 * fill. On finish an unchanged album just closes. Otherwise the images are uploaded on background
 * threads, ImageAddHandler collects the returned paths and submits them once pendingCount have
 * arrived, and handleResponse saves the result into the cached business info.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.ImageGridAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改更多商品相册
 */
public class ChangeImages extends BaseActivity implements View.OnClickListener,
		ResponseCallback {
	private AsyncImageLoader imagePicker;
	private GridView gridView;
	ImageView imageView;
	private Button albumButton, photoButton, cancelButton;
	View rightLayout, finishView;
	TextView titleText;
	/** 弹出层控件 **/
	private PopupWindow popupWindow;
	/** 是否可编辑，默认不可编该页面。 **/
	boolean editable;
	/**
	 * imageCount is the number of filled slots and the next index to write. pendingCount is how
	 * many upload results ImageAddHandler must collect before it submits.
	 */
	int imageCount,pendingCount;
	ArrayList uploadList = new ArrayList();
	ArrayList uploadedPaths = new ArrayList();
	/**
	 * Holds the original non-empty paths, kept so finish can tell whether the album changed.
	 */
	private ArrayList selectedPaths;
	private int initialCount;
	boolean hasImages;
	/** 更多图片数量和图片绝对路径 **/
	ArrayList imagePaths;
	ImageGridAdapter adapter;
	/** 弹出层框显示与否 **/
	private boolean popupHidden = true;

	/** 服务端交互 **/
	RequestController requestManager;
	LoadingDialog progressDialog;
	BusinessCenterBean userInfo = BusinessApplication.getInstance()
			.getBusinessInfo();

	/** 收集返回的图片路径，全部收齐后再提交。 **/
	class ImageAddHandler extends Handler {
		ChangeImages activity = ChangeImages.this;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String path = (String) msg.obj;
			uploadedPaths.add(path);
			// Submission starts on the message that brings the collected count up to pendingCount,
			// so it fires once per round. uploadedPaths is cleared before each round.
			if (uploadedPaths.size() == pendingCount && uploadedPaths.size()>0) {
				new Thread(new SubmitImagesTask(this)).start();
			}
		}
	}

	ImageAddHandler imageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imagePicker = AsyncImageLoader.getInstance(this);
		progressDialog = new LoadingDialog(this,getString(R.string.send_info1));
		editable = false;
		// "imgsList" must be present, because the loop below reads its size.
		imagePaths = getIntent().getStringArrayListExtra("imgsList");
		selectedPaths = new ArrayList();
		for (int i = 0; i < imagePaths.size(); i++) {
			String imgPath = (String) imagePaths.get(i);
			if (!imgPath.equals("")) {
				selectedPaths.add(imgPath);
			}
		}
		initialCount = selectedPaths.size();
		imageHandler = new ImageAddHandler();
		requestManager = new RequestController(this);
		// Progress is shown through progressDialog instead of the controller's own display.
		requestManager.setShowProgress(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gengan_s);
		super.initAll();
	}

	@Override
	public void initViews() {
		DialogHelper.setupTitleBar(ChangeImages.this,new ChangeImagesCloseListener(this), 0,getString(R.string.change_info), null, "",new ImageEditToggleListener(this), getApplicationContext().getString(R.string.bianji));
		
		
		// Only the first entry is checked for a blank. [""] gives a count of 1, then 0 with the
		// blank removed, and padding then makes eight blanks. ["a","b","c"] keeps a count of 3 and
		// gains five blanks.
		imageCount = imagePaths.size();
		if (imageCount > 0) {
			String imgPath =(String) imagePaths.get(0);
			if (imgPath.equals("")) {
				imageCount = 0;
				imagePaths.remove(0);
			}
		}
		int counter = 8;
		for (int i = imageCount; i < counter; i++) {
			imagePaths.add("");
		}

		// Lists longer than eight are cut from the end down to eight slots. imageCount keeps the
		// longer count, which keeps the picker popup closed.
		if (imagePaths.size() > counter) {
			while (true) {
				if (imagePaths.size() == counter) {
					break;
				}
				imagePaths.remove(imagePaths.size() - 1);
			}
		}
		adapter = new ImageGridAdapter(imagePaths, this, editable);
		imageView = (ImageView) findViewById(R.id.gengan_s_imageview);

		gridView = (GridView) findViewById(R.id.gengan_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		finishView = findViewById(R.id.gengan_s_finish);

		gridView.setAdapter(adapter);

		View view = getLayoutInflater().inflate(R.layout.select_bottom_img,
				null);
		/** 初始化相册/转拍照/取消按钮 **/
		albumButton = (Button) view.findViewById(R.id.select_img_album);
		photoButton = (Button) view.findViewById(R.id.select_img_photo);
		cancelButton = (Button) view.findViewById(R.id.select_img_cancel);
		/** 弹出更多商品图相的设置窗体 **/
		popupWindow = new PopupWindow(view, getWindowManager()
				.getDefaultDisplay().getWidth() - 50,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true); // 可触摸
		popupWindow.setOutsideTouchable(true); // popup是否可以被外部点击
		// A background drawable is what lets a PopupWindow close on outside touches on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 背景
		popupWindow.setAnimationStyle(R.style.popu_animation);
		finishView.setVisibility(View.VISIBLE);

		getLayoutInflater().inflate(R.layout.common, null);
		titleText = (TextView) findViewById(2);
		rightLayout = findViewById(R.id.layout_right);
		// The right title-bar layout shows only when the album started with images.
		// onActivityResult updates it after each pick.
		if (initialCount==0) {
			rightLayout.setVisibility(View.GONE);
			hasImages = false;
			
		} else {
			rightLayout.setVisibility(View.VISIBLE);
			rightLayout.setClickable(true);
			hasImages = true;
		}
		

	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {

		imageView.setOnClickListener(this);

		albumButton.setOnClickListener(this);

		cancelButton.setOnClickListener(this);

		photoButton.setOnClickListener(this);

		finishView.setOnClickListener(this);

		gridView.setOnItemClickListener(new ChangeImagesItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.gengan_s_imageview:

			// The picker popup opens only below 8 images, when it is not showing. A tap while it
			// shows only resets the flag.
			if (imageCount < 8) {
				if (popupHidden || !popupWindow.isShowing()) {
					popupWindow.setAnimationStyle(R.style.popu_animation);
					popupWindow.showAtLocation(
							(View) findViewById(R.id.gengan_s), Gravity.BOTTOM, 0, 0);
					popupHidden = false;
				} else {
					popupHidden = true;
				}
			}

			break;
		case R.id.select_img_album:
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key",1);
			// The picker is told how many free slots remain. With three images it may return 8 - 3
			// = 5 more.
			intent.putExtra("pictrue_number", 8 - imageCount); // 把该用户已存在的图片数跟该用户允许的最大图片数做比较
			startActivityForResult(intent, 1);

			popupWindow.dismiss();
			popupHidden = true;

			break;
		case R.id.select_img_photo:
			intent.setAction("getphoto_bs");
			intent.putExtra("getphoto.key",0);
			startActivityForResult(intent, 2);

			popupWindow.dismiss();
			popupHidden = true;

			break;
		case R.id.select_img_cancel:

			popupWindow.dismiss();
			popupHidden = true;

			break;
		case R.id.gengan_s_finish:

			// Counts the original paths still present and the filled slots. The album counts as
			// unchanged only when both equal initialCount. For example, originals [a,b] that are
			// now [a,b,c] give 2 and 3, so the upload path runs.
			int imgCount = 0;
			// submit btn click
			for (int i = 0; i < selectedPaths.size(); i++) {
				String imgPath = (String) selectedPaths.get(i);
				if (imagePaths.contains(imgPath)) {
					imgCount++;
				}
			}

			int nonblankImages = 0;
			Iterator it = imagePaths.iterator();
			while (it.hasNext()) {
				if (!((String) it.next()).equals("")) {
					nonblankImages++;
				}
			}
			if (imgCount == initialCount && nonblankImages == initialCount) {
				finish();
			} else {
				// Reset so results from an earlier round do not count toward this one.
				uploadedPaths.clear();
				pendingCount = 0;
				// The first slot picks the path. A blank runs MerchantWriteTask with no image
				// upload. Otherwise a non-cancelable progress dialog covers ImageUploadTask.
				if (imagePaths.size() > 0) {
					String imgPath =(String) imagePaths.get(0);
					if (imgPath.equals("")) {
						new Thread(new MerchantWriteTask(this)).start();
					} else {
						progressDialog.show();
						progressDialog.setCancelable(false);
						new Thread(new ImageUploadTask(this)).start();
					}
				}
			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1: { // 相册选照片
				// Paths are written from imageCount onward while slots remain, but imageCount
				// rises for every returned path. Starting from 6 with three paths, slots 6 and 7
				// are filled and imageCount becomes 9.
				ArrayList images2 = data.getStringArrayListExtra("getphoto.pathkey");
				for (int i = 0; i < images2.size(); i++) {
					if (imageCount < 8) {
						
						imagePaths.set(imageCount, images2.get(i));
					}
					imageCount++;

				}

				adapter.updateItems(imagePaths, editable);
			}
				break;

			case 2: { // 新拍照片
				String imgPath = data.getStringExtra("getphoto.pathkey");
				// ArrayList.set needs imageCount below eight. The camera is reached only from the
				// popup, which opens only when imageCount is under eight.
				imagePaths.set(imageCount, imgPath);
				imageCount++;

				adapter.updateItems(imagePaths, editable);
			}
				break;
			}

			// After any pick, the title-bar layout follows whether any slot holds a path.
			ArrayList filtered = filterEmptyPaths(imagePaths);
			if (filtered.size() == 0) {
				rightLayout.setVisibility(View.GONE);
				hasImages = false;
			} else {
				rightLayout.setVisibility(View.VISIBLE);
				hasImages = true;
			}
		}
	}

	/**
	 * Returns a new list of the non-empty paths in their order and leaves the argument unchanged.
	 */
	ArrayList filterEmptyPaths(ArrayList imagePaths) {
		ArrayList paths = new ArrayList();
		Iterator it = imagePaths.iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			if (!(path.equals(""))) {
				paths.add(path);
			}
		}
		return paths;
	}

	@Override
	public void handleResponse(Response response) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(response.getJson());
			int status = jobj.getInt("status");
			jobj.getString("info");
			// Status 1 stores uploadList as the album, saves it and returns to BusinessCenter.
			// Other statuses and parse errors post error notices to the UI thread.
			if (status == 1) {
				userInfo.setImages(uploadList);
				BusinessApplication.getInstance().saveBusinessInfo(userInfo);
				runOnUiThread(new UploadSuccessNotifier(this));
				startActivity(new Intent(ChangeImages.this,
						BusinessCenter.class));
				finish();
			} else {
				runOnUiThread(new ObtainErrorNotifier(this));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			runOnUiThread(new ObtainErrorReporter(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dropping queued messages keeps a late upload result from starting SubmitImagesTask after
		// the screen is gone.
		if (imageHandler != null) {
			imageHandler.removeCallbacksAndMessages(null);
		}

		if (requestManager != null) {
			requestManager.destroy();
			requestManager = null;
		}
		// Clears the shared image loader's cache before the image view is emptied.
		imagePicker.clearCache();
		imageView.setImageResource(0);
		gridView = null;
		System.gc();
	}

}
