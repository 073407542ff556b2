/*
 * Screen for editing a shop's name, address, opening hours, photo and introduction. Fields are
 * prefilled from static values on Register_1 and this class. Tapping the address opens
 * LocationActivity, the time fields open a wheel picker, and the photo field opens an action sheet
 * whose listeners are separate classes given this activity. The picked location and photo come
 * back through onActivityResult, and RequestController responses arrive in handleResponse, which
 * shows a toast dialog.
 */
package com.mellalix.didi.business.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.common.LocationActivity;
import com.mellalix.didi.business.common.TitleBarHelper;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.view.ActionSheet;
import com.mellalix.didi.business.view.LoadingToast;
import com.mellalix.didi.business.view.wheel.NumericWheelAdapter;
import com.mellalix.didi.business.view.wheel.WheelView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoChange extends BaseActivity implements OnClickListener, ResponseCallback {
	EditText shopNameEdit;
	/**
	 * Set from the location picked in LocationActivity; null until one is picked.
	 */
	Double latitude;
	Double longitude;
	private EditText addressEdit;
	private EditText fromTimeEdit, toTimeEdit;
	private EditText imageDescEdit;
	private Bitmap photoBitmap;
	private ImageView photoView;
	EditText introEdit;
	/**
	 * Static, so these values are shared by all instances and kept while the process lives;
	 * initData copies fromTime, toTime and sourceIntro into the fields.
	 */
	public static String sourceName = "";
	public static String fromTime = "";
	public static String toTime = "";
	public static String sourceIntro = "";
	/**
	 * Replaced each time the picker opens.
	 */
	Dialog timeDialog;

	RequestController presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_change);
		// initViews must run first, since initData and initListeners use the views it finds.
		initViews();
		initData();
		initListeners();
	}

	@Override
	public void initViews() {
		addressEdit = (EditText) findViewById(R.id.upInfo_dz);
		fromTimeEdit = (EditText) findViewById(R.id.upInfo_yysj_from);
		toTimeEdit = (EditText) findViewById(R.id.upInfo_yysj_to);
		imageDescEdit = (EditText) findViewById(R.id.upInfo_img_edt);
		photoView = (ImageView) findViewById(R.id.upInfo_img);

		shopNameEdit = (EditText) findViewById(R.id.upInfo_dpmc);
		introEdit = (EditText) findViewById(R.id.upInfo_intro);

		presenter = new RequestController(this);
	}

	@Override
	public void initData() {
		// okListener and backListener are field initializers, so they already exist here even
		// though they are declared further down.
		TitleBarHelper.setTitleBarWithRight(this, getResources().getString(R.string.change_info), backListener, R.drawable.back_btn_style, okListener,
				R.drawable.ok_btn_style);

		if (Register_1.photoPath != "") {
			String photoPath = Register_1.photoPath;
		}

		if (Register_1.businessName != "" && Register_1.businessName != null) {
			shopNameEdit.setText(Register_1.businessName);
		}
		if (Register_1.locationAddress != "" && Register_1.locationAddress != null) {
			addressEdit.setText(Register_1.locationAddress);
		}
		if (fromTime != "" && fromTime != null) {
			fromTimeEdit.setText(fromTime);
		}
		if (toTime != "" && toTime != null) {
			toTimeEdit.setText(toTime);
		}
		if (sourceIntro != "" && sourceIntro != null) {
			introEdit.setText(sourceIntro);
		}
	}

	@Override
	public void initListeners() {
		addressEdit.setOnClickListener(this);
		fromTimeEdit.setOnClickListener(this);
		toTimeEdit.setOnClickListener(this);
		imageDescEdit.setOnClickListener(this);
		shopNameEdit.addTextChangedListener(new InfoChangeNameWatcher(this));
		introEdit.addTextChangedListener(new InfoChangeIntroWatcher(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.upInfo_dz:
			Intent intent = new Intent(InfoChange.this, LocationActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.upInfo_yysj_from:
			// The second argument tells the picker listener which field is being set: 0 for the
			// opening time, 1 for the closing time.
			showTimePicker(fromTimeEdit, 0);
			break;
		case R.id.upInfo_yysj_to:
			showTimePicker(toTimeEdit, 1);
			break;
		case R.id.upInfo_img_edt:
			showPhotoDialog(1);
			break;
		}
	}

	OnClickListener okListener = new InfoChangeLoginListener(this);
	OnClickListener backListener = new InfoChangeCloseClick(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the previous address or photo stays.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				ShopInfo c = data.getParcelableExtra("location_result");
				// The address goes into Register_1's static field, so the registration screen sees
				// the same value.
				Register_1.locationAddress = c.getAddress();
				latitude = c.latitude;
				longitude = c.longitude;
				addressEdit.setText(Register_1.locationAddress);
				break;
			case 1:
				byte[] imgbyte = data.getByteArrayExtra("getphoto.key");
				// The photo arrives as bytes under "getphoto.key" and its file path under
				// "getphoto.pathkey"; the path goes to Register_1.photoPath.
				photoBitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
				Register_1.photoPath = data.getStringExtra("getphoto.pathkey");
				photoBitmap = scaleBitmap(photoBitmap);
				photoView.setImageBitmap(photoBitmap);
				break;
			default:
				break;
			}
		}
	}

	private void showTimePicker(final EditText showText, final int i) {
		final Calendar c = Calendar.getInstance();
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int mins = c.get(Calendar.MINUTE);

		timeDialog = new Dialog(this);
		timeDialog.setTitle(getResources().getString(R.string.select_time));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View timeLayout = inflater.inflate(R.layout.time_layout, null);
		// 时
		final WheelView hour = (WheelView) timeLayout.findViewById(R.id.hour);
		// Hours 0 to 23 and minutes 0 to 59 wrap around. Both wheels start at the current time,
		// and minutes show two digits, e.g. 5 as "05".
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		hour.setCyclic(true);
		hour.setLabel(getResources().getString(R.string.select_hour));
		hour.setCurrentItem(hours);
		// 分
		final WheelView min = (WheelView) timeLayout.findViewById(R.id.mins);
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setCyclic(true);
		min.setLabel(getResources().getString(R.string.select_min));
		min.setCurrentItem(mins);

		hour.itemHeight = 36;
		min.itemHeight = 36;

		Button timeOk = (Button) timeLayout.findViewById(R.id.btn_datetime_sure);
		Button timeCancel = (Button) timeLayout.findViewById(R.id.btn_datetime_cancel);

		// The confirm listener receives the index, both wheels and the target field.
		timeOk.setOnClickListener(new InfoChangeTimePickClick(this, i, hour, min, showText));

		timeCancel.setOnClickListener(new InfoChangeDismissClick(this));
		timeDialog.setContentView(timeLayout);
		timeDialog.show();
	}

	/**
	 * mark is passed to both photo listeners; this class calls it with 1, the request code
	 * onActivityResult treats as a photo.
	 */
	private void showPhotoDialog(int mark) {
		ActionSheet dialog = new ActionSheet(InfoChange.this, 0, findViewById(R.id.info_change));
		dialog.addButton(getResources().getString(R.string.choose_from_gallary), new InfoChangeCameraClick(this, mark));
		dialog.addButton(getResources().getString(R.string.take_picture), new InfoChangeGalleryClick(this, mark));
		dialog.addCancelButton(getResources().getString(R.string.click_error), new InfoChangeCancelClick(this, dialog));
		dialog.show();
	}

	/**
	 * Scales to exactly 100 by 100 without keeping the aspect ratio: a 400 by 200 image gets
	 * factors 0.25 and 0.5, giving 100 by 100.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		int newW = 100;
		int newH = 100;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		float scalew = ((float) newW) / w;
		float scaleh = ((float) newH) / h;

		Matrix matrix = new Matrix();
		matrix.postScale(scalew, scaleh);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	@Override
	public void handleResponse(Response response) {
		try {
			// The body is parsed before the code is read, so a body that is not JSON shows no
			// dialog at all.
			JSONObject jsonObject = new JSONObject(response.getJson());
			switch (response.getCode()) {
			case OK:
				showDialog("success", LoadingToast.ToastState.LOAD_SUCCESS);

				break;
			case FAILED:
				// On failure the server's "info" text is shown.
				showDialog(jsonObject.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
				break;
			case TIMEOUT:
				showDialog(getResources().getString(R.string.obtain_error), LoadingToast.ToastState.LOAD_FAILURE);
				break;
			default:
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is destroyed once and nulled, so a repeated call skips it.
		if (presenter != null) {
			presenter.destroy();
			presenter = null;
		}
		System.gc();
	}
}
