package com.ixberia.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixberia.core.constants.Keys;
import com.ixberia.core.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The single-activity twin of CoreActivityGroup: keeps the string extras data0..data5 as arguments
 * and the texts of event broadcasts as messages.
 */
public class CoreActivity extends Activity {
	protected Context context;

	protected IntentFilter intentFilter = new IntentFilter();

	protected ArrayList extraValues = new ArrayList();

	protected ArrayList messages = new ArrayList();

	private BroadcastReceiver eventReceiver = new ActivityEventReceiver(this);

	protected void handleEvent(Intent intent) {
		// Only event 4 closes the activity, as in CoreActivityGroup.
		if (intent.getIntExtra("event", 0) == 4 && this.context != null) {
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.intentFilter.addAction(EventIntents.EVENT_ACTION);
		this.intentFilter.setPriority(1000);
		registerReceiver(this.eventReceiver, this.intentFilter);
		loadExtras(getIntent());
	}

	protected void onDestroy() {
		unregisterReceiver(this.eventReceiver);
		this.eventReceiver = null;
		if (this.extraValues != null) {
			this.extraValues.clear();
		}
		this.extraValues = null;
		if (this.messages != null) {
			this.messages.clear();
		}
		this.messages = null;
		DialogManager.dismissDialog(this.context);
		this.context = null;
		super.onDestroy();
	}

	/**
	 * Index i holds the string extra data&lt;i&gt;, null when absent.
	 */
	public List getArguments() {
		return this.extraValues;
	}

	public void loadExtras(Intent intent) {
		if (this.extraValues != null) {
			this.extraValues.clear();
			this.extraValues.add(intent.getStringExtra(Keys.dataKey0));
			this.extraValues.add(intent.getStringExtra(Keys.dataKey1));
			this.extraValues.add(intent.getStringExtra(Keys.dataKey2));
			this.extraValues.add(intent.getStringExtra(Keys.dataKey3));
			this.extraValues.add(intent.getStringExtra(Keys.dataKey4));
			this.extraValues.add(intent.getStringExtra(Keys.dataKey5));
		}
	}

	public void loadMessages(Intent intent) {
		if (this.messages != null) {
			this.messages.clear();
			for (int i = 0; i < 6; i++) {
				this.messages.add(intent.getStringExtra("message" + i));
			}
		}
	}
}
