/*
 * A base ActivityGroup that listens for this process's event broadcast, records its own lifecycle
 * state, and caches six string extras and six message strings from intents. onCreate registers the
 * receiver, runs the init hook and then loads the launch intent's extras. onDestroy undoes this in
 * order: it unregisters, clears and nulls both lists, dismisses dialogs, runs release to cancel
 * the task runner, and finally nulls context. The group finishes on event code 4, or when its
 * current task with id 4 is cancelled.
 */
package com.ixberia.core;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixberia.core.constants.Keys;
import com.ixberia.core.dialog.DialogManager;
import com.ixberia.core.task.AsyncTaskRunner;

import java.util.ArrayList;

public class CoreActivityGroup extends ActivityGroup implements
		AsyncTaskRunner.TaskListener {
	public static String className = CoreActivityGroup.class.getCanonicalName();

	protected static boolean finishing = false;

	protected Context context;

	protected IntentFilter intentFilter = new IntentFilter();

	/**
	 * Holds the six extras read by loadExtras in dataKey0 to dataKey5 order; a missing extra is
	 * stored as null, so positions stay fixed.
	 */
	protected ArrayList extraValues = new ArrayList();

	/**
	 * Holds message0 to message5 from the latest event broadcast; the receiver reloads it just
	 * before each handleEvent call.
	 */
	protected ArrayList messages = new ArrayList();

	protected AsyncTaskRunner taskRunner;
	private LifecycleState lifecycleState;
	private BroadcastReceiver eventReceiver = new GroupEventReceiver(this);

	/**
	 * Only event code 4 finishes the group; an intent without an "event" extra reads as 0 and
	 * returns early. Once onDestroy has nulled context, finish is skipped.
	 */
	protected void handleEvent(Intent intent) {
		int m_event = intent.getIntExtra("event", 0);

		if (m_event != 4) {
			return;
		}
		if (this.context != null)
			finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.lifecycleState = LifecycleState.CREATED;
		this.intentFilter.addAction(EventIntents.EVENT_ACTION);
		// For ordered broadcasts, this high priority lets the group see the event ahead of
		// lower-priority receivers.
		this.intentFilter.setPriority(1000);
		registerReceiver(this.eventReceiver, this.intentFilter);

		// init runs after registration but before loadExtras, so a subclass override sees an empty
		// extras list.
		init();

		loadExtras(getIntent());
	}

	protected void onStart() {
		this.lifecycleState = LifecycleState.STARTED;
		super.onStart();
	}
	protected void onResume() {
		this.lifecycleState = LifecycleState.RESUMED;
		super.onResume();
	}
	protected void onPause() {
		this.lifecycleState = LifecycleState.PAUSED;
		super.onPause();
	}
	protected void onStop() {
		this.lifecycleState = LifecycleState.STOPPED;
		super.onStop();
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
		this.lifecycleState = LifecycleState.DESTORYED;
		// release runs after dialogs are dismissed but while context is still set.
		release();
		this.context = null;
		super.onDestroy();
	}


	/**
	 * After onDestroy the list is null and this call does nothing.
	 */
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
			this.messages.add(intent.getStringExtra("message0"));
			this.messages.add(intent.getStringExtra("message1"));
			this.messages.add(intent.getStringExtra("message2"));
			this.messages.add(intent.getStringExtra("message3"));
			this.messages.add(intent.getStringExtra("message4"));
			this.messages.add(intent.getStringExtra("message5"));
		}
	}


	protected void init() {

	}

	protected void release() {
		if (this.taskRunner != null) {
			this.taskRunner.cancelTask();
		}
		this.taskRunner = null;
	}


	/**
	 * Events from any task other than the runner's current one are ignored. For task id 4, a Work
	 * event sleeps for the first parameter in seconds, so "3" blocks 3000 ms; a non-numeric value
	 * throws, the exception is caught, and there is no delay.
	 */
	public void onTaskEvent(AsyncTaskRunner.Task task, AsyncTaskRunner.TaskEvent tevt, Object... result) {
		if ((this.taskRunner != null) && (this.taskRunner.isCurrentTask(task))) {
			if (task.getTaskId() == 4) {
				if (tevt == AsyncTaskRunner.TaskEvent.Work) {
					try {
						Thread.sleep(Integer.valueOf(task.getParams().get(0)).intValue() * 1000);
					} catch (Exception e) {
					}
				} else if ((tevt == AsyncTaskRunner.TaskEvent.Cancel)
						&& (this.context != null)) {
					finish();
				}
			}
		}
	}


	public static enum LifecycleState {
		NONE, CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTORYED;

	}
}
