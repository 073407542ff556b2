package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.msgcenter.MsgBean;
import com.mellalix.didi.business.msgcenter.MsgSystems;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.didi.business.xmpp.PersonalChat;
import com.mellalix.didi.business.xmpp.XmppMessage;

import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B7: the message tab: a customer's conversation opens the chat, the system row opens system messages, a swipe deletes a row. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@After
	public void tearDown() {
		AppDriver.xmppLogout();
	}

	@Test
	public void messageTabRows() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		AppDriver.xmppLoggedIn();

		// a push from the service and a text from a customer about a demand
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(AppDriver.app().getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "您的资质已通过审核")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":200,\"id\":\"\",\"time\":\"2026-12-16 20:00:00\",\"pic\":\"\"}");
		AppDriver.app().sendBroadcast(push);
		String did = DemandListTest.release(mid, "搬家");
		XMPPConnection customer = new XMPPConnection(new ConnectionConfiguration("www.chat-server.example", 6222));
		customer.connect();
		for (int i = 0; i < 100 && !customer.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) {
			Thread.sleep(50);
		}
		customer.login("3_1_dd", "android", "test");
		customer.sendPacket(new Presence(Presence.Type.available));
		XmppMessage text = new XmppMessage();
		text.setTo(mid + "_2_dd@chat.example");
		text.setBody("师傅几点能到？");
		text.setTime("2026-12-16 20:05:00");
		XmppMessage.TypeInfo type = new XmppMessage.TypeInfo();
		type.id = did;
		text.setTypeInfo(type);
		XmppMessage.ImageInfo info = new XmppMessage.ImageInfo();
		info.image = "http://www.merchant.example/static/user3.png";
		info.text = "张师傅";
		text.setInfo(info);
		customer.sendPacket(text);

		main.findViewById(R.id.textview_news_relative).performClick();
		assertTrue(main.findViewById(R.id.imageview_news).isShown());
		assertFalse(main.findViewById(R.id.imageview_didi).isShown());
		AppDriver.until(() -> main.msgListView != null && main.msgListView.getCount() == 2);
		List<?> rows = main.cacheManager.getMsgCenterList(main.userId);
		int system = ((MsgBean) rows.get(0)).getStatus() == -23 ? 0 : 1, chat = 1 - system;

		main.myBillListView.performItemClick(null, system, system);
		assertEquals(MsgSystems.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.myBillListView.performItemClick(null, chat, chat);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalChat.class.getName(), open.getComponent().getClassName());
		assertEquals("3_1_dd@chat.example", ((ChatRecord) open.getSerializableExtra("bean")).getUserId());

		// swipe the conversation row left and tap its delete
		View row = main.myBillListView.getChildAt(chat - main.myBillListView.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		main.myBillListView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		main.myBillListView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		main.myBillListView.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, y, 0));
		main.myBillListView.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, y, 0));
		row.findViewById(R.id.item_right_txt).performClick();
		AppDriver.until(() -> main.msgListView.getCount() == 1);
		assertEquals(-23, ((MsgBean) main.cacheManager.getMsgCenterList(main.userId).get(0)).getStatus());
		customer.disconnect();
	}
}
