/*
 * Edits a shop name capped at ten characters. onCreate loads the layout and hands setup to
 * initAll. The initViews override fills the field from the "name" extra and sets a counter such as
 * "4/10". initListeners then attaches a text watcher and a finish-button listener, both of which
 * receive this activity.
 */
package com.mellalix.didi.business.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.xmpp.ChatEditText;

public class SettingYijian1 extends BaseActivity {
	ChatEditText shopNameEdit;
    private Button finishButton;
	TextView countText;
	/**
	 * The view code below writes the literal 10 in the counter text and in setMaxEms rather than
	 * reading this field, so changing the cap means changing each of those places.
	 */
	int maxLength = 10;
	View.OnClickListener backClickListener = new Yijian1CloseListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingyijian1);
		this.initAll();
	}
	
	@Override
	public void initViews() {
		DialogHelper.initTitleBar(this, backClickListener, 0, getString(R.string.dianpuming), null, null, null, null);
		shopNameEdit = (ChatEditText) findViewById(R.id.play_service_menpiao_text1);
		// setMaxEms bounds the field's width in ems, not the number of characters typed; the
		// character count is not limited here.
		shopNameEdit.setMaxEms(10);
	    finishButton = (Button) findViewById(R.id.settingyijian_btn1);
		countText = (TextView) findViewById(R.id.edittextnumber);
		countText.setText("0/10");
		finishButton.setText(getString(R.string.finish));
		BusinessApplication.getInstance();
		String name = getIntent().getStringExtra("name");
		// An empty name leaves the field blank with only the hint and the counter at "0/10".
		// Otherwise the counter shows the name's length (for example, "Cafe" gives "4/10") and the
		// field is prefilled.
		if (name.equals("")) {
			shopNameEdit.setHint(getString(R.string.qingtian_dianpuming));
		} else {
			if (name != null && !"".equals(name)) {
				countText.setText(name.length() + "/10");
			}
			shopNameEdit.setText(name);
			shopNameEdit.setHint(getString(R.string.qingtian_dianpuming));
		}		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {
		shopNameEdit.addTextChangedListener(new Yijian1LimitWatcher(this));
		finishButton.setOnClickListener(new Yijian1SubmitListener(this));
	}

	
}
