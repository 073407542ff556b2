/*
 * Edits the merchant's introduction text. The current text arrives in the "content" extra. Tapping
 * confirm trims the input and uploads it on a background thread through IntroUploadTask. When
 * handleResponse gets status 1, it stores the new text in the cached BusinessCenterBean, saves it
 * through the application and returns to BusinessCenter. A RequestController is created with the
 * views and destroyed in onDestroy.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.RequestController;
import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.xmpp.ChatEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改商家简介
 */
public class ChangeBusinessIntro extends BaseActivity implements
		View.OnClickListener, ResponseCallback {

	ChatEditText introEditText;
	private Button confirmButton;
	TextView countText;
	String userName;
	RequestController requestManager;
	private String originalContent;
	/**
	 * Read once when the activity object is built, so it holds the business info the application
	 * had cached at that moment.
	 */
	private BusinessCenterBean userInfo = BusinessApplication.getInstance()
			.getBusinessInfo();
	private String introPattern = "^[A-Za-z0-9\u4e00-\u9fa5`~!@#$%^&*()+=|{}\"\"':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u02c9\u30fc`\u00b4\u261e\u250f \ufe43\u221e\u2196\u2197\u2229\u2514\u2518\u25ce\ufe36\ufe3f\ufe4b\u2582\u03c9\u03c0\u2606\u25a1\u2229\u2014\u2014+-|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f_\u300a\u300b{}\u2013\uff04\uff04\u2192\u2190\ufe4f\u2299\u256e\u256f\u25bd\u2570\u256d\u3012\u03b5\u2267\u2266]+$";
	String emptyText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gengan);
		super.initAll();
	}

	@Override
	public void initViews() {
		DialogHelper.setupTitleBar(ChangeBusinessIntro.this,new ChangeIntroCloseListener(this), 0,
				getString(R.string.change_info), null, "", null,"");
		requestManager = new RequestController(this);
		introEditText = (ChatEditText) findViewById(R.id.alter_editText_introduce);
		confirmButton = (Button) findViewById(R.id.alter_button_introduce);
		countText = (TextView) findViewById(R.id.textNum);
	}

	@Override
	public void initData() {
		userName = userInfo.getMid();
		// The "content" extra must be present, because a null value throws at the equals call
		// below. When it matches the "no intro yet" placeholder string it is shown as a hint, so
		// the field starts empty instead of holding the placeholder.
		originalContent = getIntent().getStringExtra("content");
		if (originalContent.equals(getString(R.string.zanwujianjie))) {
			introEditText.setHint(originalContent);
		} else {
			introEditText.setText(originalContent);
		}
	}

	@Override
	public void initListeners() {
		confirmButton.setOnClickListener(this);
		introEditText.addTextChangedListener(new IntroLimitWatcher(this));
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alter_button_introduce) {
			String usrIntro = introEditText.getText().toString()
					.trim();
			// The upload runs off the main thread. The trimmed text is captured here, but
			// handleResponse later reads the field again when it saves.
			new Thread(new IntroUploadTask(this, usrIntro)).start();

		}


	}

	@Override
	public void handleResponse(Response response) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(response.getJson());
			int status = jobj.getInt("status");
			// getString throws JSONException when "info" is missing, so a reply without it is
			// handled like an unparseable one and nothing happens.
			jobj.getString("info");
			// Only status 1 is acted on. Any other status leaves the screen open with no feedback.
			if (status == 1) {
				runOnUiThread(new IntroUploadSuccessTask(this));
				userInfo.setIntro(introEditText
						.getText().toString().trim());
				BusinessApplication.getInstance().saveBusinessInfo(userInfo);
				startActivity(new Intent(ChangeBusinessIntro.this,
						BusinessCenter.class));
				finish();
			} 

		} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	@Override
	protected void onDestroy() {
		// The controller is destroyed so it does not outlive the activity.
		super.onDestroy();
		
		if(requestManager != null)
		{
			requestManager.destroy();
			requestManager = null;
		}
		System.gc();
	}

}
