package com.mellalix.didi.business.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import backend.StubServers;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.BusinessCenterBean;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.xmpp.core.manager.LoginManager;
import com.mellalix.xmpp.core.model.ReceiptMessage;
import com.mellalix.xmpp.core.service.ImService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** G1 chat with a customer (with presence, receipts and a demand IQ) and G4 "logged in elsewhere", against the XMPP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XmppChatTest {

	private ServiceController<ImService> service;

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void logout() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void chatWithCustomer() throws Exception {
		String mid = loginMerchant();
		String merchant = mid + "_2_dd@chat.example";

		// the customer asks to see the merchant's presence; the merchant's service approves it
		XMPPConnection customer = connect("1_1_dd", "test");
		customer.getRoster().createEntry(merchant, "merchant", null);
		until(() -> customer.getRoster().getPresence(merchant).isAvailable());

		// a demand released by the customer reaches DemandManager's listeners as an IQ
		List<DemandIQ> demands = new CopyOnWriteArrayList<DemandIQ>();
		DemandManager.getInstance().addListener(demands::add);
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "userid", "1")).getJSONObject("data").getString("did");
		until(() -> !demands.isEmpty());
		assertEquals(did, demands.get(0).getDemandId());
		assertEquals(DemandIQ.DemandAction.ACTION_RELEASE, demands.get(0).getAction());

		// the merchant types a text in the chat screen
		ChatRecord record = new ChatRecord();
		record.setUserId("1_1_dd@chat.example");
		record.setUserName("王先生");
		record.setContent(did);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalChat.class).putExtra("bean", record)
				.putExtra("isfromdemand", true);
		ActivityController<PersonalChat> screen = Robolectric.buildActivity(PersonalChat.class, open).setup();
		PersonalChat chat = screen.get();
		until(() -> chat.chat != null);
		PacketCollector inbox = customer.createPacketCollector(new PacketTypeFilter(Message.class));
		((EditText) chat.findViewById(R.id.edit_chatacitivity_main_edittext)).setText("您好，马上到");
		chat.findViewById(R.id.txt_chatactivity_main_sendmsg).performClick();

		Message text = (Message) inbox.nextResult(10000);
		assertNotNull(text);
		assertEquals("您好，马上到", text.getBody());
		assertNotNull(text.getTime());
		assertEquals(Message.ContentType.ContentTypeEnum.TEXT, text.getContentType().type);
		assertEquals(did, text.getContentType().demandId);
		assertNotNull(text.getInfo().nickName);
		assertTrue(text.isIsrequestReceipts());

		// the customer's receipt marks the sent message delivered
		ReceiptMessage receipt = new ReceiptMessage();
		receipt.setTo(text.getFrom());
		receipt.setReceiptId(text.getPacketID());
		customer.sendPacket(receipt);
		until(() -> ((XmppMsg) chat.adapter.getItem(chat.adapter.getCount() - 1)).getStatus() == 1);

		// the customer's reply shows in the chat, is stored and gets a receipt back
		XmppMessage reply = new XmppMessage();
		reply.setTo(text.getFrom());
		reply.setBody("好的，谢谢");
		reply.setTime("2026-12-16 20:00:00");
		XmppMessage.TypeInfo type = new XmppMessage.TypeInfo();
		type.id = did;
		reply.setTypeInfo(type);
		XmppMessage.ImageInfo info = new XmppMessage.ImageInfo();
		info.image = "http://www.media.example/static/user1.png";
		info.text = "王先生";
		reply.setInfo(info);
		customer.sendPacket(reply);
		until(() -> "好的，谢谢".equals(((XmppMsg) chat.adapter.getItem(chat.adapter.getCount() - 1)).getBody()));
		Message back = (Message) inbox.nextResult(10000);
		DefaultPacketExtension received = (DefaultPacketExtension) back.getExtension("received", "urn:xmpp:receipts");
		assertEquals(reply.getPacketID(), received.getValue("id"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("shenma_didi_business.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor stored = db.rawQuery("SELECT fromname, status FROM tb_merchant_xmpp_msg WHERE content = ?", new String[] { "好的，谢谢" });
		assertTrue(stored.moveToFirst());
		stored.close();
		Cursor session = db.rawQuery("SELECT content FROM tb_msgcenter WHERE content = ?", new String[] { "好的，谢谢" });
		assertTrue(session.moveToFirst());
		session.close();
		screen.pause().stop().destroy();
		customer.disconnect();
	}

	@Test
	public void secondLoginOpensConflictDialog() throws Exception {
		String mid = loginMerchant();
		XMPPConnection other = connect(mid + "_2_dd", "android");
		until(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && ConflictDialogActivity.class.getName().equals(next.getComponent().getClassName());
		});
		other.disconnect();
	}

	/** A merchant known to the back end, logged in to XMPP through ActivityStack.loginXmpp; waits until its presence is up. */
	private String loginMerchant() throws Exception {
		BusinessApplication app = (BusinessApplication) RuntimeEnvironment.getApplication();
		String mobile = "138" + String.valueOf(10000000 + (System.nanoTime() / 1000) % 89999999);
		JSONObject data = new JSONObject(StubServers.hook("merchant", "mobile", mobile, "password", "pw")).getJSONObject("data");
		UserInfo user = new UserInfo();
		user.setMemberId(data.getString("mid"));
		user.setAccount(data.getString("mid"));
		app.saveUserInfo(user);
		BusinessCenterBean business = new BusinessCenterBean();
		business.setMid(data.getString("mid"));
		business.setBusinessName("张记家政");
		app.saveBusinessInfo(business);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		ActivityStack.loginXmpp(app, data.getString("mid"));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ImService.class.getName(), start.getComponent().getClassName());
		service = Robolectric.buildService(ImService.class, start).create().startCommand(0, 1);
		until(() -> LoginManager.getInstance().isIslogin());
		return data.getString("mid");
	}

	private static XMPPConnection connect(String user, String resource) throws Exception {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("www.chat-server.example", 6222));
		connection.connect();
		for (int i = 0; i < 100 && !connection.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) {
			Thread.sleep(50);
		}
		connection.login(user, "android", resource);
		connection.sendPacket(new Presence(Presence.Type.available));
		return connection;
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in 15 s");
	}
}
