package com.mellalix.didi.business.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.StubServers;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.center.BusinessCenterBean;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.didi.business.network.HttpUtil;
import com.mellalix.xmpp.core.manager.LoginManager;
import com.mellalix.xmpp.core.manager.SubscriptionManager;
import com.mellalix.xmpp.core.model.ReceiptMessage;
import com.mellalix.xmpp.core.service.ImService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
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
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** G1 chat with a customer (with presence, receipts and a demand IQ) and G4 "logged in elsewhere", against the XMPP stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XmppChatTest {

	private ServiceController<ImService> service;

	@Before
	public void servers() throws Exception {
		AppDriver.setUp();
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
		DemandManager.DemandListener listener = demands::add;
		DemandManager.getInstance().addListener(listener);
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "userid", "1")).getJSONObject("data").getString("did");
		until(() -> !demands.isEmpty());
		assertEquals(did, demands.get(0).getDemandId());
		assertEquals(DemandIQ.DemandAction.ACTION_RELEASE, demands.get(0).getAction());
		DemandManager.getInstance().removeListener(listener);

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
		// the merchant's own row is not headed with the customer's name
		View mine = chat.adapter.getView(chat.adapter.getCount() - 1, null, (ListView) chat.findViewById(R.id.list_chatactivity_listview));
		assertEquals(View.GONE, mine.findViewById(R.id.txt_chatactivity_item_msg_text_username).getVisibility());

		// markup characters are escaped once on the wire: the customer reads exactly what was typed
		((EditText) chat.findViewById(R.id.edit_chatacitivity_main_edittext)).setText("a<b>c");
		chat.findViewById(R.id.txt_chatactivity_main_sendmsg).performClick();
		assertEquals("a<b>c", ((Message) inbox.nextResult(10000)).getBody());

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

		// G2: the customer's head opens its profile, loaded from /api/user/userinfo
		int last = chat.adapter.getCount() - 1;
		chat.adapter.getView(last, null, (ListView) chat.findViewById(R.id.list_chatactivity_listview))
				.findViewById(R.id.iv_chatactivity_item_msg_text_userhead).performClick();
		Intent profile = next(chat);
		assertEquals("1", profile.getStringExtra("userid"));
		ChatUserDetail detail = Robolectric.buildActivity(ChatUserDetail.class, profile).setup().get();
		until(() -> "王先生".equals(detail.nicknameView.getText().toString()));

		// the connection drops before the chat hears of it: a text sent then is stored failed
		com.mellalix.xmpp.core.manager.ConnectionManager.getInstance().getConnection().disconnect();
		((EditText) chat.findViewById(R.id.edit_chatacitivity_main_edittext)).setText("还在吗");
		chat.findViewById(R.id.txt_chatactivity_main_sendmsg).performClick();
		Cursor failed = db.rawQuery("SELECT status FROM tb_merchant_xmpp_msg WHERE content = ?", new String[] { "还在吗" });
		assertTrue(failed.moveToFirst());
		assertEquals(-1, failed.getInt(0));
		failed.close();
		screen.pause().stop().destroy();
		customer.disconnect();
	}

	@Test
	public void chatVoiceAndPicturesBothWaysWithCallPromptAndHistory() throws Exception {
		String mid = loginMerchant();
		XMPPConnection customer = connect("2_1_dd", "media");
		PacketCollector inbox = customer.createPacketCollector(new PacketTypeFilter(Message.class));
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "userid", "2")).getJSONObject("data").getString("did");
		new URL("http://www.merchant-api.example/api/demand/graborder?mid=" + mid + "&did=" + did).openStream().close();

		// opened from the message list: the demand detail loads; the first responder is offered a call
		ActivityController<PersonalChat> screen = openChat("2_1_dd@chat.example", did, false);
		PersonalChat chat = screen.get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = next(chat);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13698765432", dial.getDataString());

		// the options panel: take a picture; the camera writes it; it is uploaded and sent
		chat.findViewById(R.id.iv_chatactivity_main_textmore).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.flDTMore).getVisibility());
		GridView options = (GridView) chat.findViewById(R.id.gv_chatactivity_gridview);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		options.performItemClick(null, 0, 0);
		Intent camera = next(chat);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.scanned)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Message picture = received(inbox);
		assertEquals(Message.ContentType.ContentTypeEnum.IMAGE, picture.getContentType().type);
		assertTrue(download(picture.getBody()).length > 0);

		// hold to talk: the recorder's file is uploaded and sent as audio
		chat.findViewById(R.id.iv_chatactivity_main_voice).performClick();
		View talk = chat.findViewById(R.id.iv_chatactivity_voicelong);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		until(() -> chat.sending);
		// the microphone fills the file the recorder was given
		java.lang.reflect.Field recorder = PersonalChat.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		String recorded = shadowOf((MediaRecorder) recorder.get(chat)).getOutputPath();
		Files.write(new File(recorded).toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Message voice = received(inbox);
		assertEquals(Message.ContentType.ContentTypeEnum.AUDIO, voice.getContentType().type);
		byte[] amr = download(voice.getBody());
		assertEquals('#', amr[0]);

		// the customer answers with a voice and a picture of its own: the voice is fetched and plays
		String uploaded = new JSONObject(HttpUtil.postMultipartBytes("http://chat.example:8090/plugins/chat/upload", new HashMap(), amr,
				"reply.amr", "audio/amr\r\n\r\n")).getString("path");
		customer.sendPacket(media(voice.getFrom(), did, "audio", uploaded));
		customer.sendPacket(media(voice.getFrom(), did, "image", picture.getBody()));
		until(() -> ((XmppMsg) chat.adapter.getItem(chat.adapter.getCount() - 1)).getType() == 5);
		int at = chat.adapter.getCount() - 2;
		assertEquals(3, ((XmppMsg) chat.adapter.getItem(at)).getType());
		until(() -> new File(ChatMessageAdapter.getLocalCachePath(uploaded)).exists());
		View row = chat.adapter.getView(at, null, (ListView) chat.findViewById(R.id.list_chatactivity_listview));
		row.findViewById(R.id.linear_player).performClick();
		assertTrue(chat.adapter.mediaPlayer.isPlaying());
		int count = chat.adapter.getCount();
		screen.pause().stop().destroy();

		// the history comes back from the store when the chat is opened again
		ActivityController<PersonalChat> again = openChat("2_1_dd@chat.example", did, true);
		assertEquals(count, again.get().adapter.getCount());
		again.pause().stop().destroy();
		customer.disconnect();
	}

	/** The phone's media store: the camera's output file is scanned in and handed back as a content uri. */
	public static class MediaStoreProvider extends ContentProvider {
		static String scanned;

		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static ActivityController<PersonalChat> openChat(String user, String did, boolean fromDemand) throws Exception {
		ChatRecord record = new ChatRecord();
		record.setUserId(user);
		record.setUserName("李女士");
		record.setContent(did);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalChat.class).putExtra("bean", record)
				.putExtra("isfromdemand", fromDemand);
		ActivityController<PersonalChat> screen = Robolectric.buildActivity(PersonalChat.class, open).setup();
		until(() -> screen.get().chat != null);
		return screen;
	}

	private static Intent next(android.app.Activity from) throws Exception {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The next message the customer gets, while the app's main looper keeps running. */
	private static Message received(PacketCollector inbox) throws Exception {
		Message[] got = new Message[1];
		until(() -> (got[0] = (Message) inbox.pollResult()) != null);
		return got[0];
	}

	private static byte[] download(String path) throws Exception {
		try (InputStream in = new URL(path.startsWith("http") ? path : "http://chat.example:8090" + path).openStream()) {
			return in.readAllBytes();
		}
	}

	private static XmppMessage media(String to, String did, String kind, String url) {
		XmppMessage m = new XmppMessage();
		m.setTo(to);
		m.setBody(url);
		m.setTime("2026-12-16 20:05:00");
		XmppMessage.TypeInfo type = new XmppMessage.TypeInfo();
		type.value = kind;
		type.id = did;
		m.setTypeInfo(type);
		XmppMessage.ImageInfo info = new XmppMessage.ImageInfo();
		info.image = "http://www.media.example/static/user2.png";
		info.text = "李女士";
		m.setInfo(info);
		return m;
	}

	@Test
	public void failedVoiceIsResentUnknownReceiptIgnoredCancelledDemandNotSent() throws Exception {
		String mid = loginMerchant();
		XMPPConnection customer = connect("3_1_dd", "rules");
		PacketCollector inbox = customer.createPacketCollector(new PacketTypeFilter(Message.class));
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "userid", "3")).getJSONObject("data").getString("did");
		PersonalChat chat = openChat("3_1_dd@chat.example", did, true).get();
		ListView list = (ListView) chat.findViewById(R.id.list_chatactivity_listview);

		// the recorder leaves no file: the upload fails and the voice is marked failed with a retry
		chat.findViewById(R.id.iv_chatactivity_main_voice).performClick();
		View talk = chat.findViewById(R.id.iv_chatactivity_voicelong);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		until(() -> chat.sending);
		java.lang.reflect.Field recorder = PersonalChat.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		String recorded = shadowOf((MediaRecorder) recorder.get(chat)).getOutputPath();
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		int at = chat.adapter.getCount() - 1;
		until(() -> ((XmppMsg) chat.adapter.getItem(at)).getStatus() == -1);
		View row = chat.adapter.getView(at, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linear_xmpp_chat_item_failuer).getVisibility());

		// once the file is there, "retry" uploads and sends it
		Files.write(new File(recorded).toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 4, 5, 6 });
		row.findViewById(R.id.tv_xmpp_chat_item_sendfailuer_retry).performClick();
		Message voice = received(inbox);
		assertEquals(Message.ContentType.ContentTypeEnum.AUDIO, voice.getContentType().type);
		assertEquals(((XmppMsg) chat.adapter.getItem(at)).getPacketId(), voice.getPacketID());

		// a receipt for an id the app never sent changes nothing
		ReceiptMessage stray = new ReceiptMessage();
		stray.setTo(voice.getFrom());
		stray.setReceiptId("no-such-id");
		customer.sendPacket(stray);
		ReceiptMessage receipt = new ReceiptMessage();
		receipt.setTo(voice.getFrom());
		receipt.setReceiptId(voice.getPacketID());
		customer.sendPacket(receipt);
		until(() -> ((XmppMsg) chat.adapter.getItem(at)).getStatus() == 1);
		assertEquals(at + 1, chat.adapter.getCount());

		// the customer cancels the demand: what the merchant types stays local, with the notice
		StubServers.hook("cancel", "did", did);
		until(() -> !chat.orderAvailable);
		((EditText) chat.findViewById(R.id.edit_chatacitivity_main_edittext)).setText("还在吗");
		chat.findViewById(R.id.txt_chatactivity_main_sendmsg).performClick();
		until(() -> ((XmppMsg) chat.adapter.getItem(chat.adapter.getCount() - 1)).getType() == 9);
		assertEquals(chat.getString(R.string.xmpp_chat_order_isunavaiable),
				((XmppMsg) chat.adapter.getItem(chat.adapter.getCount() - 1)).getBody());
		Thread.sleep(500);
		assertNull(inbox.pollResult());
		customer.disconnect();
	}

	@Test
	public void chatEditTextKeepsEmojiAndMarksLoneSurrogates() {
		ChatEditText input = new ChatEditText(RuntimeEnvironment.getApplication());
		input.setText("好\uD83D\uDE00");
		assertEquals("好\uD83D\uDE00", input.getText().toString());
		input.setText("a\uD83D");
		assertEquals("a?", input.getText().toString());
	}

	@Test
	public void secondLoginOpensConflictDialog() throws Exception {
		String mid = loginMerchant();
		XMPPConnection other = connect(mid + "_2_dd", "android");
		ConflictDialogActivity dialog = conflictDialog();

		// "log in again" takes the account back: the other session is the one ended now
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !other.isConnected() && LoginManager.getInstance().isIslogin());
		assertTrue(dialog.isFinishing());

		// a further login elsewhere, answered with "log out": back to Login, the merchant forgotten
		XMPPConnection third = connect(mid + "_2_dd", "android");
		conflictDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent login = started[0];
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("login_out", 0));
		assertNull(BusinessApplication.getInstance().getUserInfo());
		third.disconnect();
	}

	private static ConflictDialogActivity conflictDialog() throws Exception {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& ConflictDialogActivity.class.getName().equals(next[0].getComponent().getClassName()));
		return Robolectric.buildActivity(ConflictDialogActivity.class, next[0]).setup().get();
	}

	/** A merchant known to the back end, logged in to XMPP through ActivityStack.loginXmpp; waits until its presence is up. */
	private String loginMerchant() throws Exception {
		BusinessApplication app = (BusinessApplication) RuntimeEnvironment.getApplication();
		// the phone has its SD card in; its media player plays the app's alert sound
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new app per test: the subscription singleton must listen on this test's connection
		java.lang.reflect.Field subscriptions = SubscriptionManager.class.getDeclaredField("instance");
		subscriptions.setAccessible(true);
		subscriptions.set(null, null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in 15 s");
	}
}
