package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.service.NewVersionService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B2 the merchant summary, B3 open or stop business, B8 the new-version prompt and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@Test
	public void summaryInMenuPopup() throws Exception {
		String phone = AppDriver.newPhone();
		String mid = new JSONObject(StubServers.hook("merchant", "mobile", phone, "password",
				com.mellalix.didi.business.security.PasswordEncoder.encode("abc12345"), "isenterprise", "1")).getJSONObject("data").getString("mid");
		// a demand grabbed, the customer chose this merchant and rated the service 4
		String did = DemandListTest.release(mid, "搬家");
		api("/api/demand/graborder", "mid", mid, "did", did);
		String orderid = new JSONObject(StubServers.hook("confirm", "did", did, "mid", mid)).getJSONObject("data").getString("orderid");
		StubServers.hook("comment", "orderid", orderid, "servicequality", "4", "integrityindex", "4", "attitude", "4");
		StubServers.hook("merchant", "mid", mid, "businessname", "张记搬家");

		DidiActivity main = (DidiActivity) AppDriver.loggedIn(phone);
		AppDriver.until(() -> "张记搬家".equals(main.businessNameView.getText().toString()));
		// the chosen tab is marked; the title-bar buttons say what they do
		assertTrue(main.findViewById(R.id.imageview_didi).isShown());
		assertFalse(main.findViewById(R.id.imageview_news).isShown());
		assertEquals("摇一摇", AppDriver.word(main.findViewById(R.id.didi_top_yaoyiyao)));
		assertEquals("更多", AppDriver.word(main.findViewById(R.id.didi_top_more)));
		main.findViewById(R.id.didi_top_more).performClick();
		PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("已抢1单", text(popup, R.id.my_activity_single_number));
		assertEquals("4.0分", text(popup, R.id.my_activity_service_quality_score));
		assertEquals("订单(1)", text(popup, R.id.orderNum));
		assertEquals("评论(1)", text(popup, R.id.commentNum));
		assertEquals("客户(1)", text(popup, R.id.userNum));
	}

	@Test
	public void openAndStopBusiness() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		settled();
		assertEquals(R.drawable.didi_button_startbusiness, shadowOf(main.findViewById(R.id.didi_button_business).getBackground()).getCreatedFromResId());

		main.findViewById(R.id.didi_framlayout_business).performClick();
		AppDriver.until(() -> "0".equals(AppDriver.app().getUserInfo().getIsOpened()));
		assertEquals("已结束营业", ((TextView) main.findViewById(R.id.didi_text_business)).getText().toString());
		assertEquals("0", merchant(mid).getString("isopened"));

		main.findViewById(R.id.didi_framlayout_business).performClick();
		AppDriver.until(() -> "1".equals(AppDriver.app().getUserInfo().getIsOpened()));
		assertEquals("1", merchant(mid).getString("isopened"));
	}

	@Test
	public void newVersionPromptAndDoubleBackExit() throws Exception {
		StubServers.hook("version", "name", "9.9", "intro", "修复了若干问题");
		try {
			DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone());
			AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertEquals("修复了若干问题", ((TextView) prompt.findViewById(R.id.tvDFCContent)).getText().toString());
			prompt.findViewById(R.id.tvDFCLeft).performClick();
			Intent download = shadowOf(AppDriver.app()).getNextStartedService();
			while (download != null && !download.getComponent().getClassName().equals(NewVersionService.class.getName()))
				download = shadowOf(AppDriver.app()).getNextStartedService();
			assertNotNull(download);
			assertEquals("http://www.shop.example/Upload/app/shop-9.9.apk", download.getStringExtra("url"));

			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(main.isFinishing());
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(main.isFinishing());
		} finally {
			StubServers.hook("version", "name", "1.0", "intro", "");
		}
	}

	/** Waits out the write of the merchant's settings that the main screen sends a second after it opens. */
	static void settled() throws Exception {
		Thread.sleep(2000);
		for (int i = 0; i < 5; i++) {
			AppDriver.until(() -> true);
			Thread.sleep(100);
		}
	}

	static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	static JSONObject merchant(String mid) throws Exception {
		return new JSONObject(StubServers.hook("merchant", "mid", mid)).getJSONObject("data");
	}

	/** A call to the merchant API as another merchant's app would make it. */
	static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.merchant-api.example" + path + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
