package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.StubServers;

import com.baidu.mapapi.map.MapView;
import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.view.XListView;
import com.mellalix.didi.business.xmpp.PersonalChat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B4: a demand opened from the live list: its voice and place, grab, the customer's choice, dial, chat and confirm. */
@RunWith(RobolectricTestRunner.class)
public class NeedDetailTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@After
	public void tearDown() {
		AppDriver.xmppLogout();
	}

	@Test
	public void grabAndConfirmDemand() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "20",
				"latitude", "39.909", "longitude", "116.397");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		AppDriver.xmppLoggedIn();
		// the customer, online in its own app
		XMPPConnection customer = new XMPPConnection(new ConnectionConfiguration("www.chat-server.example", 6222));
		customer.connect();
		AppDriver.until(() -> customer.getSASLAuthentication().hasNonAnonymousAuthentication());
		customer.login("2_1_dd", "android", "grab");
		PacketCollector inbox = customer.createPacketCollector(new PacketTypeFilter(Message.class));
		String voice = upload("need.amr", new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "userid", "2", "voice", voice, "latitude", "39.909",
				"longitude", "116.411", "location", "朝阳区建国路88号")).getJSONObject("data").getString("did");
		AppDriver.until(() -> main.dataList.size() > 1 && did.equals(main.dataList.get(0).getRemark()));

		XListView list = (XListView) main.findViewById(R.id.lvMRBItemMyBill_1);
		list.performItemClick(null, 1, 1);
		NeedDetailActivity detail = AppDriver.next(main, NeedDetailActivity.class);
		AppDriver.until(() -> "待响应".equals(text(detail, R.id.need_detail_state)));
		assertEquals("朝阳区建国路88号", text(detail, R.id.express_address));
		// the back control shows, with its word
		android.view.ViewGroup back = (android.view.ViewGroup) detail.findViewById(R.id.layout_left);
		assertTrue(((android.widget.ImageView) back.getChildAt(0)).getDrawable().getIntrinsicHeight() > 1);
		assertEquals("返回", AppDriver.word(back.getChildAt(0)));
		// an open demand: grab on the left, ignore on the right, no close button
		assertEquals("抢单", text(detail, R.id.need_detail_left_textview));
		assertEquals("忽略", text(detail, R.id.need_detail_right_textview));
		assertEquals(View.GONE, detail.findViewById(R.id.needtail_bottom_button).getVisibility());
		// its place on the map, its voice played
		MapView map = (MapView) detail.findViewById(R.id.need_mMapView);
		assertEquals(116.411, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-6);
		AppDriver.until(() -> text(detail, R.id.voiceLength1).contains("00:"));
		detail.findViewById(R.id.playBtn1).performClick();
		AppDriver.until(() -> detail.helper.isPlaying());

		// grab it: first to respond, and a welcome text goes to the customer
		detail.findViewById(R.id.need_detail_left).performClick();
		AppDriver.until(() -> "已接受".equals(text(detail, R.id.need_detail_state)));
		String welcome = detail.getString(R.string.xmpp_chat_wenxin);
		Message[] got = new Message[1];
		AppDriver.until(() -> (got[0] = (Message) inbox.pollResult()) != null);
		assertEquals(welcome, got[0].getBody());
		assertEquals(mid + "_2_dd@chat.example/android", got[0].getFrom());

		// the customer chooses this merchant
		StubServers.hook("confirm", "did", did, "mid", mid);
		AppDriver.until(() -> "已响应".equals(text(detail, R.id.need_detail_state)));
		// and the main list marks its row as waiting for the service to be confirmed
		AppDriver.until(() -> "3".equals(main.dataList.get(0).getMode()));

		detail.findViewById(R.id.need_detail_right).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13698765432", dial.getDataString());

		detail.findViewById(R.id.need_detail_left).performClick();
		assertEquals(PersonalChat.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		View confirm = DialogHelper.getDialogView(detail);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertEquals("确认订单", ((TextView) confirm.findViewById(2)).getText().toString());
		confirm.performClick();
		AppDriver.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(OrderList.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", AppDriver.app().getBusinessInfo().getOrderNum());
		customer.disconnect();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A file uploaded as the customer's app uploads its recordings; returns its path on the server. */
	static String upload(String name, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://chat.example:8090/plugins/chat/upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("path");
		}
	}
}
