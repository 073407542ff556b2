package com.mellalix.didi.business.center;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.adapter.ContactsInviteAdapter;
import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.bean.ListItem;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.network.ResponseCallback.ResultCode;
import com.mellalix.didi.business.view.CityListView;
import com.mellalix.didi.business.view.LoadingToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists phone and SIM contacts with a per-number value from the server. Rows can be selected
 * through a broadcast.
 */
public class ContactsInvite extends BaseActivity {
	List inviteList;
	ListView listView;
	EditText searchEdit;
	
	ContactsInviteAdapter inviteAdapter;
	/**
	 * Column order matters: the readers take the name from index 0 and the number from index 1.
	 */
	private static final String[] PROJECTION = new String[]{
		Phone.DISPLAY_NAME,
		Phone.NUMBER
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		setContentView(R.layout.contacts_invite_list);  
		super.initAll();	
	}

	@Override
	public void initViews() {
		inviteList = new ArrayList();
		listView = (ListView) findViewById(R.id.contacts_inivite_listview);
		searchEdit = (EditText) findViewById(R.id.contact_edittext);
		handler4 = new ContactLoadHandler();
		inviteReceiver = new InviteStatusReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver registered here is unregistered in onDestroy, so the two must stay paired.
		filter.addAction("com.mellalix.didi.business.view.yaoqing");
		registerReceiver(inviteReceiver, filter);
	}

	@Override
	public void initData() {
		DialogHelper.show(this, clickListener, 0, getResources().getString(R.string.contactpeope), null, null, null, null);
		contactItems = new ArrayList();
		phoneNumbers = new ArrayList();
		readPhoneContacts();
		readSimContacts();
		// numberToName keys are unique numbers, so duplicates across phone and SIM are sent once.
		// For example, keys n1, n2, n3 are joined as "n1,n2,n3" with no trailing comma.
		StringBuffer numbers = new StringBuffer();
		for (String key : (Set<String>) numberToName.keySet()) {
			phoneNumbers.add(key);
		}
		for (int i = 0; i < phoneNumbers.size(); i++) {
			if (i < phoneNumbers.size() - 1) {
				numbers.append(phoneNumbers.get(i) + ",");
			} else {
				numbers.append(phoneNumbers.get(i));
			}

		}
		// With no usable number, no request is sent and only the no-contact message is shown.
		if (phoneNumbers.size() == 0) {
			showDialog(getResources().getString(R.string.no_contact), LoadingToast.ToastState.LOAD_FAILURE);
		} else {
			requestInviteStatus(100, numbers.toString());
		}
		if (contactItems.size() > 1) {
			Collections.sort(contactItems, new CityListView.LetterComparator());
		}
	}

	@Override
	public void initListeners() {
		searchEdit.addTextChangedListener(new ContactsSearchWatcher(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(inviteReceiver);
		if (request != null) {
			request.cancel();
			request = null;
		}
		System.gc(); //建议gc赶快运行
	}
	
	/**
	 * Spaces and dashes are stripped. Only numbers longer than 10 characters are kept, and a
	 * leading "+86" is dropped. For example, "+86 123-4567-8901" is stored as "12345678901". A
	 * number seen twice keeps the last name read.
	 */
	private void readPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PROJECTION,
				null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(1);
				// 判断手机号是否为空
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				if (phoneNumber.contains(" ")) {
					phoneNumber = phoneNumber.replace(" ", "");
				}
				if (phoneNumber.contains("-")) {
					phoneNumber = phoneNumber.replace("-", "");
				}
				// 得到联系人名称
				String contactName = phoneCursor.getString(0);
				ListItem contact = new ListItem();
				contact.setTitle(contactName);

				if (phoneNumber.length() > 10) {
					if (phoneNumber.substring(0, 3).equals("+86")) {
						numberToName.put(phoneNumber.substring(3), contactName);
					} else {
						numberToName.put(phoneNumber, contactName);
					}
				}
				
			}
			phoneCursor.close();

	
		}

	}
	
	private void readSimContacts() {
		ContentResolver resolver = getContentResolver();
		Uri simuri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = null;
		try {
		// 获取sim卡联系人
		phoneCursor = resolver.query(simuri, PROJECTION,
				null, null, null);}
		catch (Exception e) {
			return;
		}
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(1);
				// 判断手机号是否为空
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				if (phoneNumber.contains(" ")) {
					phoneNumber = phoneNumber.replace(" ", "");
				}
				if (phoneNumber.contains("-")) {
					phoneNumber = phoneNumber.replace("-", "");
				}
				// 得到联系人名称
				String contactName = phoneCursor.getString(0);
				ListItem contact = new ListItem();
				contact.setTitle(contactName);
				if (phoneNumber.length() > 10) {
					if (phoneNumber.substring(0, 3).equals("+86")) {
						numberToName.put(phoneNumber.substring(3), contactName);
					} else {
						numberToName.put(phoneNumber, contactName);
					}
				}
				}
			phoneCursor.close();
		}
		
	}
	
	/**
	 * "data" must map every sent number to an integer string. A missing number throws a
	 * JSONException, and no rows are shown.
	 */
	class ContactLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Response response = (Response) msg.obj;
			switch (msg.arg1) {
			// 用户请求的联系人
			case 100:
				try {
					JSONObject jsonObject = new JSONObject(response.getJson());
					if (response.getCode() == ResultCode.OK) {
						JSONObject data = jsonObject.getJSONObject("data");
					           // index is a field, so it is reset here before each pass over
					           // phoneNumbers.
					           index = 0;				
						while (index < phoneNumbers.size()) {
							int key = Integer.parseInt(data.getString((String) phoneNumbers.get(index)));
							ListItem item = new ListItem();
							item.setSelected(false);
							item.setContent((String) phoneNumbers.get(index));
							item.setTitle((String) numberToName.get(phoneNumbers.get(index)));
							item.setCount(key);
							contactItems.add(item);
							index++;
						}
						inviteAdapter = new ContactsInviteAdapter(ContactsInvite.this,
								contactItems);
						listView.setAdapter(inviteAdapter);
						inviteAdapter.notifyDataSetChanged();
					} else if (response.getCode() == ResultCode.FAILED) {
						showDialog(jsonObject.getString("info"), LoadingToast.ToastState.LOAD_FAILURE);
					} else if (response.getCode() == ResultCode.TIMEOUT) {
					showDialog(getString(R.string.net_time_out), LoadingToast.ToastState.LOAD_FAILURE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}

	};
	
	/**
	 * The broadcast carries a row position (default 0) and a flag. Only a true flag is applied, so
	 * this receiver never clears a selection.
	 */
	class InviteStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mellalix.didi.business.view.yaoqing")) {
				int position = intent.getIntExtra("position", 0);
				boolean isSelect = intent.getBooleanExtra("isflag", false);
				if (isSelect) {
			    ((ListItem) contactItems.get(position)).setSelected(true);
				inviteAdapter.setContacts(contactItems);
				}
			}
		}

	}

	private void requestInviteStatus(int requestCode, String numbers) {
		request = new MerchantApiClient(new ContactsInviteCallback(this, requestCode));
		request.setActivity(this);
		// Only code 100 sends anything, and it must match case 100 in ContactLoadHandler.
		if (requestCode==100) {
			request.setMessage(getString(R.string.send_info));
			request.sendContacts(numbers);
		}
	}
	private InviteStatusReceiver inviteReceiver;
	ContactLoadHandler handler4;
	private MerchantApiClient request;
	List contactItems;
	private int index = 0;
	private List phoneNumbers;
	private HashMap numberToName = new HashMap();
	View.OnClickListener clickListener = new ContactsInviteCloseListener(
			ContactsInvite.this);
}
