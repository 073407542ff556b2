/*
 * Screen that lists system messages. It sets up the title bar and list view, then loads rows from
 * MessageStore, or shows a no-messages toast when there are none. It registers with MsgCenter and,
 * when a matching RECEIVE_MSG arrives, posts to its own Handler to rebuild the adapter. Back
 * either leaves edit mode, clearing every check mark, or marks system messages read and closes. It
 * unregisters from MsgCenter on destroy.
 */
package com.mellalix.didi.business.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.List;

public class MsgSystems extends BaseActivity implements MsgCenter.MsgListener {
	Context context;
	private ListView listView;
	TextView editView;
	private SystemMsgAdapter adapter;
	List selectedMsgs;
	/**
	 * Static, so the edit flag outlives this activity and is shared with any other code that reads
	 * it.
	 */
	public static boolean editing = false;

	MessageStore msgManager = MessageStore.getInstance();

	private RefreshHandler handler17;
	private MsgCenter msgCenter = MsgCenter.getInstance();

	private UserInfo user = null;
	public static boolean resumed2 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.msg_system);

		super.initAll();

	}

	@Override
	public void initData() {
		// finish() does not stop this method, so without a user the handler, listener registration
		// and first refresh still run.
		user = BusinessApplication.getInstance().getUserInfo();
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(context, Login.class);
			intent.putExtra("isFrom_MsgSystem", true);
			startActivity(intent);
			finish();
		}

		// The Handler is bound to the thread running initData. List rebuilds posted from
		// onMsgChanged therefore run on this activity's thread.
		handler17 = new RefreshHandler();

		msgCenter.addListener(this);

		refreshList();
	}

	@Override
	protected void onResume() {
		resumed2 = true;
		super.onResume();
	}

	/**
	 * On the first call, an adapter is created only when the list is non-empty; otherwise a
	 * failure toast is shown and the adapter stays null, so later calls repeat this check. Once an
	 * adapter exists, its data is replaced in place.
	 */
	final void refreshList() {

		if (adapter == null) {
			if (msgManager.getSystemMsgList() == null
					|| msgManager.getSystemMsgList().size() < 1) {
				showDialog(
						context.getResources().getString(
								R.string.content_sys_no_msg),
						LoadingToast.ToastState.LOAD_FAILURE);
			} else {
				adapter = new SystemMsgAdapter(context,
						msgManager.getSystemMsgList());
				listView.setAdapter(adapter);
			}
		} else {
			adapter.setMessages(msgManager.getSystemMsgList());

		}
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new ItemCheckListener(this));

	}

	@Override
	public void initViews() {
		DialogHelper.initTitleBar(
				this,
				new BackClickListener(this),
				R.drawable.back_btn_style,
				context.getResources().getString(R.string.system_msg),
				null,
				null,
				new EditClickListener(this),
				context.getResources().getString(R.string.edit));

		// The Edit button starts disabled and grey, and is enabled and turned white only when the
		// store already has system messages.
		DialogHelper.getRightButton(this).setClickable(false);
		// 标题栏右侧的文字
		TextView rightTxt = (TextView) findViewById(2);
		rightTxt.setTextColor(Color.GRAY);

		List list = msgManager.getSystemMsgList();
		if (list != null && list.size() > 0) {
			DialogHelper.getRightButton(this).setClickable(true);
			rightTxt.setTextColor(Color.WHITE);
		}

		listView = (ListView) findViewById(R.id.lvMSSystems);
		// Uses the same view id as the title-bar text above, so editView is that label.
		editView = (TextView) findViewById(2);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back clears the selection, resets every entry in the adapter's static
		// checked map, restores the Edit text and refreshes. Otherwise it marks system messages
		// read and closes.
		if (editing) {
			if (selectedMsgs != null) {
				selectedMsgs.clear();
			}
			editing = !editing;
			for (int i = 0; i < SystemMsgAdapter.getCheckedStates().size(); i++) {
				SystemMsgAdapter.getCheckedStates().put(i, false);
			}
			editView.setText(context.getResources()
					.getString(R.string.edit));
			refreshList();
		} else {
			msgCenter.clearAll();
			finish();
		}
	}

	@Override
	public void onMsgChanged(Msg msg, MsgCenter.MsgListener.MsgAction action) {
		// Only received messages whose code is -23 trigger a rebuild; other codes and actions are
		// ignored.
		if (msg.getCode() == -23) {
			if (action == MsgCenter.MsgListener.MsgAction.RECEIVE_MSG) {
				if (handler17 != null) {
					Message message = handler17.obtainMessage();
					message.arg1 = 0;
					handler17.sendMessage(message);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the MsgCenter singleton stops calling back into a destroyed activity.
		msgCenter.removeListener(this);
		super.onDestroy();
	}

	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// arg1 0 is the only case handled. It rebuilds the adapter from a fresh store query
			// instead of updating the old one.
			switch (msg.arg1) {
			case 0:
				adapter = new SystemMsgAdapter(context,
						msgManager.getSystemMsgList());
				listView.setAdapter(adapter);
				break;
			}
		}
	}

}
