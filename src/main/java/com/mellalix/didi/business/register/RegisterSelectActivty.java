/*
 * Lets a new merchant pick one of two signup paths or go to login, after clearing the
 * application's initialized flag. initData pushes the page onto ActivityStack and sets the hint
 * text from the state extra. The left image opens Register2Business with state 0, and the right
 * one opens Register2Business1 with state 2 and cid 1. Back and menu are swallowed with a prompt
 * instead of leaving the page.
 */
package com.mellalix.didi.business.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.view.LoadingToast.ToastState;

/**
 * 注册身份选择页面
 */
public class RegisterSelectActivty extends BaseActivity implements
		View.OnClickListener {
	/*
	 * 左边对号的CheckBox
	 */
	private ImageView leftCheckbox,
	/**
	 * 右边对号的CheckBox
	 */
	rightCheckbox;
	private TextView loginText;

	/**
	 * 提示文本
	 */
	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register2);
		super.initAll();
	}

	@Override
	public void initViews() {
		// The flag is cleared each time this page builds its views.
		BusinessApplication.getInstance().setInitialized(false);
		DialogHelper.initTitleBar(RegisterSelectActivty.this, null, 4,getResources().getString(R.string.select_status),null, null, null,null);

		leftCheckbox = (ImageView) findViewById(R.id.checkbox_left);
		rightCheckbox = (ImageView) findViewById(R.id.checkbox_right);
		statusText = (TextView) findViewById(R.id.tv_register_text);

		loginText = (TextView) findViewById(R.id.gotologin);
	}

	@Override
	public void initData() {
		ActivityStack.getInstance().push(this);
		int state = getIntent().getIntExtra("state", 0);
		// States 1 and 2 each pick a hint; any other value keeps the text from the layout.
		if (state == 1) {
			statusText.setText(getResources().getString(R.string.plase_select_status));
					
		} else if (state == 2) {
			statusText.setText(getResources().getString(R.string.gongxi_success));
			
		}
	}

	@Override
	public void initListeners() {
		leftCheckbox.setOnClickListener(this);
		rightCheckbox.setOnClickListener(this);
		loginText.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu are consumed with a please_choose dialog. Every other key returns false
		// without calling super, so the default key handling is skipped here.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			showDialog(getResources().getString(R.string.please_choose),
					ToastState.LOAD_FAILURE);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.checkbox_left) {// 点击了左边的CheckBox
			Intent intent = new Intent(RegisterSelectActivty.this,
					Register2Business.class);
			intent.putExtra("state", 0);
			startActivity(intent);
		} else if (id == R.id.checkbox_right) {// 点击了右边的CheckBox
			Intent intent = new Intent(RegisterSelectActivty.this,
					Register2Business1.class);
			intent.putExtra("state", 2);
			intent.putExtra("cid", "1");
			startActivity(intent);

		} else if (id == R.id.gotologin) {// 跳转到登陆界面
			startActivity(new Intent(RegisterSelectActivty.this, Login.class));
			// Only the login path finishes this page; the two signup paths leave it underneath.
			finish();
		}
	}

	/**
	 * Activty销毁的时候的背景图片的回收
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Background resources are cleared when the page is destroyed.
		leftCheckbox.setBackgroundResource(0);
		rightCheckbox.setBackgroundResource(0);
		System.gc();
	}

}
