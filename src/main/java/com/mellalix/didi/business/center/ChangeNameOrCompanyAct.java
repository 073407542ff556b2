/*
 * Edits one merchant text field, such as the name or the company. The "tag" extra becomes the
 * title and the "content" extra fills the edit box. A title-bar confirm button hands off to
 * ChangeNameSubmitListener, and NameTextWatcher follows the typing.
 */
package com.mellalix.didi.business.center;

import android.content.Intent;
import android.os.Bundle;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.xmpp.ChatEditText;

/**
 * 修改商家信息界面
 */
public class ChangeNameOrCompanyAct extends BaseActivity {

	ChatEditText nameEditText;
	private String content;
	String tag;
	String namePattern = "^[A-Za-z0-9\u4e00-\u9fa5`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u02c9\u30fc`\u00b4\u261e\u250f \ufe43\u221e\u2196\u2197\u2229\u2514\u2518\u25ce\ufe36\ufe3f\ufe4b\u2582\u03c9\u03c0\u2606\u25a1\u2229\u2014\u2014+-|{}\u3010\u3011\"\"\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f_\u300a\u300b{}\u2013\uff04\uff04\u2192\u2190\ufe4f\u2299\u256e\u256f\u25bd\u2570\u256d\u3012\u03b5\u2267\u2266\n\r]+$";
	String defaultText ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name_or_company);
		super.initAll();
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");

		// The right title-bar button is labelled "确认" (confirm) and wired to
		// ChangeNameSubmitListener. ChangeNameCloseListener handles the close button.
		DialogHelper.setupTitleBar(ChangeNameOrCompanyAct.this,new ChangeNameCloseListener(this), 0, tag, null,"",new ChangeNameSubmitListener(this), "确认");
		
		nameEditText = (ChatEditText) findViewById(R.id.editText);
		content = intent.getStringExtra("content");
		nameEditText.setText(content);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {
		nameEditText.addTextChangedListener(new NameTextWatcher(this));
	}

}
