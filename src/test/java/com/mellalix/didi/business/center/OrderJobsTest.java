package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.imageBrowse.LocalImageBrose;
import com.mellalix.didi.business.view.XListView;
import com.mellalix.didi.business.xmpp.ChatRecord;
import com.mellalix.didi.business.xmpp.PersonalChat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1-C4: the order list, the express and other order details, progress notes. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	/** An order: the customer releases a demand to the merchant, the merchant grabs it, the customer confirms. */
	public static String order(String mid, String sid, String... release) throws Exception {
		String[] kv = new String[release.length + 4];
		System.arraycopy(new String[] { "mid", mid, "sid", sid }, 0, kv, 0, 4);
		System.arraycopy(release, 0, kv, 4, release.length);
		String did = new JSONObject(StubServers.hook("release", kv)).getJSONObject("data").getString("did");
		try (InputStream in = new URL("http://127.0.0.1/api/demand/graborder?mid=" + mid + "&did=" + did).openStream()) {
			in.readAllBytes();
		}
		return new JSONObject(StubServers.hook("confirm", "mid", mid, "did", did)).getJSONObject("data").getString("orderid");
	}

	/** The merchant's order list, opened from the main screen's menu. */
	public static OrderList orders(DidiActivity main) throws Exception {
		return AppDriver.next(ProfileJobsTest.menu(main, R.id.my_linear_order), OrderList.class);
	}

	/** The newest order of a fresh merchant, opened from the first row of the serving or the finished tab. */
	public static <T extends Activity> T open(OrderList list, Class<T> type, boolean finished) throws Exception {
		list.findViewById(finished ? R.id.tvMRBFinished : R.id.tvMRBServing).performClick();
		AppDriver.until(() -> (finished ? list.finishedAdapter : list.servingAdapter) != null && list.orderItems.size() > 0);
		(finished ? list.finishedList : list.servingList).performItemClick(null, 1, 1);
		return AppDriver.next(list, type);
	}

	/** The order as the back end now holds it. */
	public static JSONObject info(String mid, String orderid) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1/api/order/shopsorderinfo?mid=" + mid + "&orderid=" + orderid).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
		}
	}

	/** A voice note the customer recorded, stored on the back end; returns its path. */
	static String voice() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/plugins/chat/upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"v.amr\"\r\n\r\n#!AMR\n\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("path");
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the finger first brings the list to its top (the hidden header), then pulls the header out
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void orderListTabsRefreshLoadMoreAndOpenByType() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "1,20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		String express = order(mid, "1", "remark", "寄件");
		String newest = null;
		for (int i = 0; i < 10; i++) {
			newest = order(mid, "20", "remark", "搬家" + i);
		}
		try (InputStream in = new URL("http://127.0.0.1/api/order/addorderprocess?mid=" + mid + "&orderid=" + newest
				+ "&content=%E5%B7%B2%E8%A3%85%E8%BD%A6").openStream()) {
			in.readAllBytes();
		}
		String done = order(mid, "20", "remark", "已完成");
		StubServers.hook("finish", "orderid", done);

		OrderList list = orders(main);
		AppDriver.until(() -> list.servingAdapter != null && list.orderItems.size() == 10);
		// the newest row shows its note; that row, recycled for an order without one, shows none
		View noted = list.servingAdapter.getView(0, null, list.servingList);
		assertEquals("已装车", ((TextView) noted.findViewById(R.id.tvMRBContent)).getText().toString());
		View recycled = list.servingAdapter.getView(1, noted, list.servingList);
		assertEquals(View.GONE, recycled.findViewById(R.id.timeView).getVisibility());
		assertEquals("", ((TextView) recycled.findViewById(R.id.tvMRBContent)).getText().toString());
		// load more: the oldest, an express pickup, opens the express detail
		ListAdapter rows = list.servingList.getAdapter();
		rows.getView(rows.getCount() - 1, null, list.servingList).performClick();
		AppDriver.until(() -> list.orderItems.size() == 11);
		list.servingList.performItemClick(null, 11, 11);
		OrderDetailForExpress detail = AppDriver.next(list, OrderDetailForExpress.class);
		assertEquals(express, detail.getIntent().getStringExtra("orderid"));
		list.servingList.performItemClick(null, 1, 1);
		AppDriver.next(list, OrderDetailForOther.class);

		// refresh: the newest page again
		pullDown(list.servingList);
		AppDriver.until(() -> list.servingAdapter != null && list.orderItems.size() == 10);

		// the finished tab holds the finished order
		list.findViewById(R.id.tvMRBFinished).performClick();
		AppDriver.until(() -> list.finishedAdapter != null && list.orderItems.size() == 1);
		assertEquals(done, list.finishedAdapter.getOrder(0).getOrderId());
		// its row reads as the adapter sets it, with no placeholder
		View row = list.finishedAdapter.getView(0, null, list.finishedList);
		assertEquals(View.GONE, row.findViewById(R.id.timeView).getVisibility());
		assertEquals("", ((TextView) row.findViewById(R.id.tvMRBContent)).getText().toString());
	}

	@Test
	public void expressOrderIsWorkedFinishedAndItsCommentAnswered() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "1");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		String id = order(mid, "1", "remark", "寄文件", "voice", voice());
		OrderList list = orders(main);
		OrderDetailForExpress detail = open(list, OrderDetailForExpress.class, false);
		AppDriver.until(() -> text(detail, R.id.voiceLength).equals("听听TA的需求(00:01)"));
		// the remark shows under the section's heading
		assertTrue(detail.findViewById(R.id.tag0).isShown() && text(detail, R.id.tag0).equals("需求信息"));
		assertEquals("描述：寄文件", text(detail, R.id.tag1));
		detail.findViewById(R.id.playBtn).performClick();
		AppDriver.until(() -> detail.sessionHelper.isPlaying());

		detail.findViewById(R.id.callBtn).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonalChat.class.getName(), chat.getComponent().getClassName());
		assertTrue(((ChatRecord) chat.getSerializableExtra("bean")).getUserId().startsWith("1_1_dd@"));
		detail.findViewById(R.id.addProgressBtn).performClick();
		assertEquals(id, AppDriver.next(detail, OrderDetailAddProgress.class).getIntent().getStringExtra("orderid"));

		// request finish: the customer is asked to confirm
		detail.findViewById(R.id.serviceBtn).performClick();
		AppDriver.until(() -> text(detail, R.id.serviceBtn).equals(detail.getString(R.string.wait_for_customer)));
		assertEquals("1", info(mid, id).getString("status"));

		// the customer confirms and comments; the merchant replies from the finished order
		StubServers.hook("finish", "orderid", id);
		StubServers.hook("comment", "orderid", id, "content", "很快");
		OrderDetailForExpress done = open(list, OrderDetailForExpress.class, true);
		AppDriver.until(() -> text(done, R.id.content).equals("很快"));
		done.findViewById(R.id.replyBtn).performClick();
		((EditText) done.findViewById(R.id.reply_txt)).setText("谢谢惠顾");
		done.findViewById(R.id.send_reply).performClick();
		AppDriver.until(() -> done.getString(R.string.reply_success).equals(AppDriver.toast()));
		assertEquals("谢谢惠顾", info(mid, id).getJSONArray("comment").getJSONObject(0).getJSONArray("reply").getJSONObject(0).getString("content"));

		// a customer who does not show up is marked from the title bar
		String other = order(mid, "1");
		OrderDetailForExpress next = open(list, OrderDetailForExpress.class, false);
		AppDriver.until(() -> text(next, R.id.serviceBtn).equals(next.getString(R.string.request_for_finish)));
		// it has no voice note, so no voice row
		assertEquals(View.GONE, next.findViewById(R.id.playBtn).getVisibility());
		next.findViewById(R.id.layout_right).performClick();
		AppDriver.until(() -> next.getString(R.string.biaojichenggong).equals(AppDriver.toast()));
		assertEquals("3", info(mid, other).getString("status"));
	}

	@Test
	public void otherOrderShowsTheCustomersPhotosAndIsFinished() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		// the phone has its SD card in, where the detail caches the photos that the browser shows
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// the customer's voice note is served over https, and kept on the phone
		String voice = "https://api.express.example" + voice();
		String id = order(mid, "20", "remark", "两室一厅", "voice", voice, "images", "/static/room1.png,/static/room2.png");
		OrderList list = orders(main);
		OrderDetailForOther detail = open(list, OrderDetailForOther.class, false);
		AppDriver.until(() -> text(detail, R.id.voiceLength).equals("听听TA的需求(00:01)"));
		assertTrue(new java.io.File(detail.voicePlayTask.getCachePath(voice)).isFile());
		detail.findViewById(R.id.playBtn).performClick();
		AppDriver.until(() -> detail.audioHelper.isPlaying());

		// no empty-van, freight or insurance rows, no place and no empty lines for a move that has none
		assertEquals(View.GONE, detail.findViewById(R.id.baoxianView).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tag2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tag6).getVisibility());
		// the customer's second photo opens the browser on it
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.image2).getVisibility());
		AppDriver.until(() -> ((ImageView) detail.findViewById(R.id.image2)).getDrawable() != null);
		detail.findViewById(R.id.image2).performClick();
		LocalImageBrose photos = AppDriver.next(detail, LocalImageBrose.class);
		assertEquals("http://www.merchant.example/static/room2.png", photos.getIntent().getStringArrayListExtra("imagePath").get(1));
		assertEquals(1, photos.getIntent().getIntExtra("location", 0));
		android.view.ViewGroup pages = (android.view.ViewGroup) photos.findViewById(R.id.hvpLIBMain);
		assertEquals(2, ((android.support.v4.view.ViewPager) pages).getAdapter().getCount());
		AppDriver.until(() -> pages.getChildCount() == 2
				&& shadowOf(((ImageView) pages.getChildAt(0)).getDrawable()).getCreatedFromResId() != R.drawable.no_pic_small_state
				&& shadowOf(((ImageView) pages.getChildAt(1)).getDrawable()).getCreatedFromResId() != R.drawable.no_pic_small_state);

		detail.findViewById(R.id.serviceBtn).performClick();
		AppDriver.until(() -> "1".equals(info(mid, id).getString("status")));
		assertEquals(detail.getString(R.string.wait_for_customer), text(detail, R.id.serviceBtn));

		StubServers.hook("finish", "orderid", id);
		StubServers.hook("comment", "orderid", id, "content", "搬得很仔细");
		OrderDetailForOther done = open(list, OrderDetailForOther.class, true);
		AppDriver.until(() -> text(done, R.id.content).equals("搬得很仔细"));
		done.findViewById(R.id.replyBtn).performClick();
		((EditText) done.findViewById(R.id.reply_txt)).setText("欢迎再次光临");
		done.findViewById(R.id.send_reply).performClick();
		AppDriver.until(() -> done.getString(R.string.reply_success).equals(AppDriver.toast()));
		assertEquals("欢迎再次光临", info(mid, id).getJSONArray("comment").getJSONObject(0).getJSONArray("reply").getJSONObject(0).getString("content"));
	}

	@Test
	public void progressNoteWithPhotosIsAddedToTheOrder() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		String id = order(mid, "20");
		OrderList list = orders(main);
		OrderDetailForOther detail = open(list, OrderDetailForOther.class, false);
		AppDriver.until(() -> detail.findViewById(R.id.addProgressBtn).getVisibility() == android.view.View.VISIBLE);
		detail.findViewById(R.id.addProgressBtn).performClick();
		OrderDetailAddProgress progress = AppDriver.next(detail, OrderDetailAddProgress.class);

		progress.findViewById(R.id.image).performClick();
		progress.pickerPopup.getContentView().findViewById(R.id.select_img_album).performClick();
		ProfileJobsTest.pick(progress, ProfileJobsTest.photo("box1"), ProfileJobsTest.photo("box2"));
		((EditText) progress.findViewById(R.id.editText)).setText("家具已装车");
		progress.findViewById(R.id.layout_right).performClick();
		AppDriver.until(progress::isFinishing);
		Intent back = shadowOf(progress).getNextStartedActivity();
		assertEquals("refresh", back.getStringExtra("refresh"));

		JSONObject note = info(mid, id).getJSONArray("process").getJSONObject(0);
		assertEquals("家具已装车", note.getString("content"));
		JSONArray images = note.getJSONArray("images");
		assertEquals(2, images.length());
		assertTrue(images.getString(0).matches("http://www.merchant-api.example/Upload/process/\\d+.jpg"));

		// the order's detail now lists the note
		OrderDetailForOther again = open(list, OrderDetailForOther.class, false);
		ListView steps = (ListView) again.findViewById(R.id.progressList);
		AppDriver.until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1);
		assertEquals("家具已装车", ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.progress_content)).getText().toString());
	}
}
