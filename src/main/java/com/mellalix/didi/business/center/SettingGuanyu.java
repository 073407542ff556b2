/*
 * About screen that shows the installed version name and opens either the account cancellation
 * screen or the guide in response to row clicks. The title bar's back button calls onBackPressed.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.DidiBusinessGuide;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;

public class SettingGuanyu extends BaseActivity implements android.view.View.OnClickListener {

	private LinearLayout cancellationLayout, introduceLayout;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingguanyu);
		super.initAll();
	}

	@Override
	public void initViews() {
		introduceLayout = (LinearLayout) findViewById(R.id.setting_function_introduce);
		cancellationLayout = (LinearLayout) findViewById(R.id.linear_cancellation);
		versionText = (TextView) findViewById(R.id.versionname);
		try {
			PackageManager pm = getPackageManager();
			// Reads this app's own package info with flags 0. If the lookup throws, the version
			// text keeps its layout default.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			// The text is the trimmed name with a prefix, so versionName " 2.1" shows as "Ver
			// 2.1".
			versionText.setText("Ver " + versionName.trim());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		DialogHelper.initTitleBar(this, clickListener, 0, getString(R.string.about), null, null, null, null);
	}

	@Override
	public void initListeners() {
		cancellationLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
	}

	/**
	 * A field initialiser, so it is already set when initData passes it to the title bar.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linear_cancellation) {
			startActivity(new Intent(this, CancellationActivity.class));
		} else if (id == R.id.setting_function_introduce) {
			Intent intent = new Intent(this, DidiBusinessGuide.class);
			intent.putExtra("looking", 1);
			startActivity(intent);
		}

	}
}
