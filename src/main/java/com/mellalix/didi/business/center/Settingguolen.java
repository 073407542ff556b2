/*
 * Lets the user pick one of three do-not-disturb levels: "open", "close" or "just_night". initData
 * reads the stored level from the application's notify config and ticks the matching row. Each row
 * gets a click listener that receives this activity. The three show methods are package-visible,
 * which lets such a listener switch the tick. Each show method makes exactly one check image
 * visible.
 */
package com.mellalix.didi.business.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.common.DialogHelper;

public class Settingguolen extends BaseActivity {
	
	private LinearLayout openRow;
	private LinearLayout closeRow;
	private LinearLayout nightRow;

	private ImageView openCheck;
	private ImageView nightCheck;
	private ImageView closeCheck;
	/**
	 * Fetched once, when the activity object is constructed. applyStatus reads the level from this
	 * instance on each call.
	 */
	SettingsPreferences preferences = BusinessApplication.getInstance().getNotifyConfig();
	View.OnClickListener clickListener = new GuolenBackListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingguolen);
		this.initAll();
	}
	
	@Override
	public void initViews() {
		openRow = (LinearLayout) this.findViewById(R.id.undisturb_open);
		closeRow = (LinearLayout) this.findViewById(R.id.undisturb_close);
		nightRow = (LinearLayout) this.findViewById(R.id.undisturb_just_night);
		
		closeCheck = (ImageView) this.findViewById(R.id.release_preferential_next_select_3);
		openCheck = (ImageView) this.findViewById(R.id.release_preferential_next_select_1);
		nightCheck = (ImageView) this.findViewById(R.id.release_preferential_next_select_2);
	}


	@Override
	public void initData() {
		// The title bar is set up in initData, not initViews, and uses its own close listener
		// rather than the clickListener field.
		DialogHelper.initTitleBar(this, new GuolenCloseListener(this), 0, getString(R.string.gongnengxinxi), null,  null, null, null);
		applyStatus();
	}

	/**
	 * Maps the stored string to one tick. For example, "just_night" shows only the night check.
	 * Any other value calls none of the show methods, so every check keeps the visibility it has
	 * in the layout.
	 */
	private void applyStatus() {
		String level = preferences.getUndisturb();
		if (level.equals("open")) {
			showOpen();
		} else if (level.equals("close")) {
			showClose();
		} else if (level.equals("just_night")) {
			showJustNight();
		}
	}

	@Override
	public void initListeners() {
		openRow.setOnClickListener(new GuolenOpenListener(this));
		closeRow.setOnClickListener(new GuolenCloseSwitchListener(this));
		nightRow.setOnClickListener(new GuolenNightListener(this));
	}


	/**
	 * Making one check VISIBLE and the other two GONE keeps the three options mutually exclusive
	 * on screen. The same pattern holds in showClose and showJustNight.
	 */
	final void showOpen() {
		openCheck.setVisibility(View.VISIBLE);
		nightCheck.setVisibility(View.GONE);
		closeCheck.setVisibility(View.GONE);
	}

	final void showClose() {
		closeCheck.setVisibility(View.VISIBLE);
		nightCheck.setVisibility(View.GONE);
		openCheck.setVisibility(View.GONE);
	}

	final void showJustNight() {
		nightCheck.setVisibility(View.VISIBLE);
		closeCheck.setVisibility(View.GONE);
		openCheck.setVisibility(View.GONE);
		
	}

}
