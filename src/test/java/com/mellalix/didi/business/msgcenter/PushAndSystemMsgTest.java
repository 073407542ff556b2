package com.mellalix.didi.business.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.center.CommentList;
import com.mellalix.didi.business.center.OrderList;
import com.mellalix.didi.business.center.Setting;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.imageBrowse.ImageBrowserAct;
import com.mellalix.didi.business.register.RegisterSelectActivty;
import com.mellalix.didi.business.xmpp.XmppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G5 push through the JPush stand-in's broadcasts and G3 the system messages they leave in MsgSystems. */
@RunWith(RobolectricTestRunner.class)
public class PushAndSystemMsgTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	private static void push(String action, String extras) {
		AppDriver.app().sendBroadcast(new Intent(action).setPackage(AppDriver.app().getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_ALERT, "系统维护通知")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
	}

	private static Intent opened(int type) throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":" + type + "}");
		Intent[] next = new Intent[1];
		AppDriver.until(() -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static int systemMsgs() {
		return MessageStore.getInstance().getSystemMsgList().size();
	}

	/** A new comment (201) reloads the merchant centre's own record, whose ratings it shows. */
	@Test
	public void newCommentReloadsTheMerchantCentre() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone(), RegisterSelectActivty.class, "isenterprise", "0");
		Robolectric.buildActivity(BusinessCenter.class).setup();
		AppDriver.until(() -> AppDriver.app().getBusinessInfo() != null);
		AppDriver.app().clearBusinessInfo();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":201,\"id\":\"31\",\"time\":\"2026-12-16 20:00:00\",\"pic\":\"\"}");
		AppDriver.until(() -> AppDriver.app().getBusinessInfo() != null);
	}

	@Test
	public void pushIsKeptAndATappedNotificationOpensItsScreen() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone());
		JPushInterface.init(AppDriver.app());
		AppDriver.until(() -> !XmppPrefs.getRegisterId(AppDriver.app()).isEmpty());
		assertEquals(JPushInterface.getRegistrationID(AppDriver.app()), XmppPrefs.getRegisterId(AppDriver.app()));

		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":203,\"id\":\"9\",\"time\":\"2026-12-16 20:00:00\",\"pic\":\"\"}");
		AppDriver.until(() -> systemMsgs() == 1);
		assertEquals("系统维护通知", ((SystemBeanMsg) MessageStore.getInstance().getSystemMsgList().get(0)).getBody());
		// an order notice (205) only alerts; it is not filed with the system messages
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":205,\"id\":\"31\",\"time\":\"2026-12-16 20:01:00\",\"pic\":\"\"}");
		AppDriver.until(() -> true);
		assertEquals(1, systemMsgs());

		assertEquals(Setting.class.getName(), opened(200).getComponent().getClassName());
		assertEquals(CommentList.class.getName(), opened(201).getComponent().getClassName());
		assertEquals(OrderList.class.getName(), opened(202).getComponent().getClassName());
		assertEquals(OrderList.class.getName(), opened(206).getComponent().getClassName());
		for (int type : new int[] { 203, 208, 209, 210 })
			assertEquals(MsgSystems.class.getName(), opened(type).getComponent().getClassName());
	}

	@Test
	public void aTappedPushOfAnUnmappedTypeOpensNothing() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":205}");
		AppDriver.until(() -> true);
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void anOrderPushShowsTheBillBadgeOnTheMainScreen() throws Exception {
		Activity main = AppDriver.loggedIn(AppDriver.newPhone());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":202,\"id\":\"31\",\"time\":\"2026-12-16 20:00:00\",\"pic\":\"\"}");
		AppDriver.until(() -> MsgCenter.getInstance().updateStatus(202, null));
		AppDriver.until(() -> true);
		main.findViewById(R.id.didi_top_more).performClick();
		assertEquals(View.VISIBLE, shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ivDTBillNotice).getVisibility());
	}

	@Test
	public void systemMessagesOpenPicturesAndAreDeletedInEditMode() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":208,\"id\":\"1\",\"time\":\"2026-12-16 20:00:00\",\"pic\":\"http://www.media.example/static/user1.png\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":203,\"id\":\"2\",\"time\":\"2026-12-16 21:00:00\",\"pic\":\"\"}");
		AppDriver.until(() -> systemMsgs() == 2);
		MsgSystems screen = Robolectric.buildActivity(MsgSystems.class, opened(203)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lvMSSystems);
		assertEquals(2, list.getAdapter().getCount());

		// the older message carries a picture: it opens in the image browser
		list.getAdapter().getView(1, null, list).findViewById(R.id.ivMSIPicture).performClick();
		assertEquals(ImageBrowserAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// edit mode: tick the first row, then "delete" removes just that one
		TextView edit = (TextView) screen.findViewById(2);
		DialogHelper.getRightButton(screen).performClick();
		assertEquals(screen.getString(R.string.remove), edit.getText().toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		DialogHelper.getRightButton(screen).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2026-12-16 20:00:00", ((SystemBeanMsg) list.getAdapter().getItem(0)).getTime());
	}
}
