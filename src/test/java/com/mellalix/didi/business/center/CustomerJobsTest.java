package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.InvitePersonInformation;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D7-D9: comments, customers and contact invites, each reached from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	/** The phone's contacts: rows a test inserts, answered to any query. */
	public static class Contacts extends ContentProvider {
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) row[i] = v.get(projection[i]);
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		AppDriver.app().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/** A customer's demand (customer userid) grabbed by the merchant and confirmed: an order. */
	static String order(String userid) throws Exception {
		String mid = AppDriver.app().getUserInfo().getMemberId();
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "userid", userid)).getJSONObject("data").getString("did");
		try (InputStream in = new URL("http://127.0.0.1/api/demand/graborder?mid=" + mid + "&did=" + did).openStream()) {
			in.readAllBytes();
		}
		return new JSONObject(StubServers.hook("confirm", "did", did, "mid", mid)).getJSONObject("data").getString("orderid");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void commentIsReadAndRepliedTo() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone());
		String orderid = order("2");
		StubServers.hook("finish", "orderid", orderid);
		StubServers.hook("comment", "orderid", orderid, "content", "师傅很准时", "attitude", "4");
		CommentList comments = AppDriver.next(ProfileJobsTest.menu(main, R.id.my_linear_cumm), CommentList.class);
		ListView list = (ListView) comments.findViewById(R.id.check_comment_listview);
		AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("师傅很准时", text(row(list, 0), R.id.content));
		assertEquals("李女士", text(row(list, 0), R.id.name));

		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.noReplyView).getVisibility());
		((EditText) comments.findViewById(R.id.reply_txt)).setText("谢谢您的好评");
		comments.findViewById(R.id.send_reply).performClick();
		AppDriver.until(() -> row(list, 0).findViewById(R.id.replyView).getVisibility() == View.VISIBLE);
		assertEquals("谢谢您的好评", text(row(list, 0), R.id.reply_content));
	}

	@Test
	public void customersAreIndexedByLetterAndSearched() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone());
		for (String userid : new String[] { "1", "3", "2" }) {
			order(userid);
		}
		CustomerList customers = AppDriver.next(ProfileJobsTest.menu(main, R.id.my_linear_custom), CustomerList.class);
		ListView list = (ListView) customers.findViewById(R.id.lv_citylist);
		AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		StringBuilder index = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			index.append(row.findViewById(R.id.tv_alphabar).getVisibility() == View.VISIBLE ? text(row, R.id.tv_alphabar) : "").append(':')
					.append(text(row, R.id.tv_data)).append(' ');
		}
		assertEquals("L:李女士 W:王先生 Z:张师傅 ", index.toString());
		// the A-Z bar shows and a touch on its Z jumps there
		assertTrue(customers.letterList.isShown());
		customers.letterList.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5,
				customers.letterList.getHeight() - 1, 0));
		assertEquals("Z", customers.letterOverlay.getText().toString());

		((EditText) customers.findViewById(R.id.customer_list_edittext)).setText("王");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王先生", text(row(list, 0), R.id.tv_data));
	}

	@Test
	public void phoneContactIsInvitedAndRegisteredOneMarked() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// the SIM card's list (content://icc/adn) holds the same entries
		Robolectric.setupContentProvider(Contacts.class, "icc");
		Contacts.rows.clear();
		contact("赵六", "+86 138-0013-8000");
		contact("王先生", "13912345678");
		// an entry without a number is left out
		contact("无号码", null);
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone());
		CustomerList customers = AppDriver.next(ProfileJobsTest.menu(main, R.id.my_linear_custom), CustomerList.class);
		customers.findViewById(R.id.layout_right).performClick();
		ContactsInvite invite = AppDriver.next(customers, ContactsInvite.class);
		ListView list = (ListView) invite.findViewById(R.id.contacts_inivite_listview);
		AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// sorted by pinyin: W (王先生, a registered user) before Z (赵六)
		View registered = row(list, 0);
		assertEquals("王先生", text(registered, R.id.contacts_invite_name));
		assertEquals(invite.getString(R.string.contact_already_regist), text(registered, R.id.contacts_state));
		registered.findViewById(R.id.contacts_state).performClick();
		assertNull(org.robolectric.Shadows.shadowOf(invite).peekNextStartedActivity());

		View fresh = row(list, 1);
		assertEquals(invite.getString(R.string.contact_invite), text(fresh, R.id.contacts_state));
		fresh.findViewById(R.id.contacts_state).performClick();
		InvitePersonInformation person = AppDriver.next(invite, InvitePersonInformation.class);
		assertEquals(person.getString(R.string.phone_num) + "13800138000", text(person.getWindow().getDecorView(), R.id.invite_sellpho));
		person.findViewById(R.id.invite_button).performClick();
		AppDriver.until(() -> person.getString(R.string.invite_success).equals(AppDriver.toast()));
		person.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.until(() -> "已邀请".equals(text(row(list, 1), R.id.contacts_state)));
	}
}
