/*
 * Activity that shows the service terms page in a WebView, loading it once while views are set up.
 * Its data and listener hooks are empty.
 */
package com.mellalix.didi.business.register;

import android.os.Bundle;
import android.webkit.WebView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;

public class ServiceTermAct extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service_term);
		initAll();
	}

	@Override
	public void initViews() {
		String tiString = "服务条款";
		String clsString = "";
		// The close click is a ServiceTermCloseClick bound to this activity; the other options are
		// passed as null or empty strings.
		DialogHelper.show(this, new ServiceTermCloseClick(this),0, tiString, null,clsString, null, "");

		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("http://www.shopservice.example/api/agreement/m");
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
	}

}
