package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.sound.SoundReadPlayerService;
import com.mellalix.didi.business.view.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1: the live demand list, by pull to refresh, load more and the XMPP demand IQs. */
@RunWith(RobolectricTestRunner.class)
public class DemandListTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@After
	public void tearDown() {
		AppDriver.xmppLogout();
	}

	@Test
	public void liveDemandList() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "20",
				"latitude", "39.909", "longitude", "116.397");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		AppDriver.until(() -> main.dataList.size() == 1);
		for (int i = 0; i < 11; i++) {
			release(mid, "需求" + i);
		}
		XListView list = (XListView) main.findViewById(R.id.lvMRBItemMyBill_1);

		// pull down to refresh: the newest ten and the failed-demands row
		pull(list);
		AppDriver.until(() -> main.dataList.size() == 11);
		assertEquals("物流服务", title(main, 0));

		// load more: the eleventh
		ListAdapter rows = list.getAdapter();
		rows.getView(rows.getCount() - 1, null, list).performClick();
		AppDriver.until(() -> main.dataList.size() == 12);

		// a demand released now comes by its XMPP release IQ and the new-demand alert goes off
		AppDriver.xmppLoggedIn();
		new SettingsPreferences(AppDriver.app()).setRequirement(true);
		String did = release(mid, "新需求");
		AppDriver.until(() -> main.dataList.size() == 13 && did.equals(main.dataList.get(0).getRemark()));
		Intent alert = null;
		for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(SoundReadPlayerService.class.getName()))
				alert = i;
		assertNotNull(alert);

		// the customer cancels another: its row leaves the list and the failed count goes up
		String cancelled = main.dataList.get(1).getRemark();
		StubServers.hook("cancel", "did", cancelled);
		AppDriver.until(() -> main.dataList.size() == 12);
		assertEquals("共：1", ((TextView) rows.getView(rows.getCount() - 2, null, list).findViewById(R.id.didi_distance)).getText());
	}

	/** Drags the list down from its top and lets go. */
	static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static String release(String mid, String remark) throws Exception {
		return new JSONObject(StubServers.hook("release", "mid", mid, "sid", "20", "remark", remark)).getJSONObject("data").getString("did");
	}

	static String title(DidiActivity main, int row) {
		View v = main.didiAdapter.getView(row, null, null);
		return ((TextView) v.findViewById(R.id.textview_didi_title)).getText().toString();
	}
}
