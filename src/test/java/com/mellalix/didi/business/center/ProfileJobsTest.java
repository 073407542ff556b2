package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.LocationActivity;
import com.mellalix.didi.business.register.Register2Business1;
import com.mellalix.didi.business.register.Register_3;
import com.mellalix.didi.business.view.BDMapFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** D1-D6: the merchant's profile and its edits, each reached from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	/** Opens the title bar's "more" menu and taps one of its entries. */
	static DidiActivity menu(DidiActivity main, int entry) {
		main.findViewById(R.id.didi_top_more).performClick();
		windows(main).get(windows(main).size() - 1).findViewById(entry).performClick();
		return main;
	}

	static List<View> windows(Activity a) {
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
	}

	static BusinessCenter profile(String phone, String... fields) throws Exception {
		BusinessCenter center = AppDriver.next(menu((DidiActivity) AppDriver.loggedIn(phone, fields), R.id.my_activity_business_center), BusinessCenter.class);
		AppDriver.until(() -> center.findViewById(R.id.center_bussiness_name) != null && center.businessInfo != null && center.businessInfo.getExtra() != null);
		return center;
	}

	/** The merchant as the back end now holds it, read through the app's getinfo call. */
	static JSONObject info() throws Exception {
		String mid = AppDriver.app().getUserInfo().getMemberId();
		try (InputStream in = new URL("http://127.0.0.1/api/merchant/getinfo?mid=" + mid).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
		}
	}

	/** A JPEG on the phone, as the camera or album leaves one. */
	static String photo(String name) throws Exception {
		File f = new File(AppDriver.app().getCacheDir(), name + ".jpg");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/** Answers the photo picker (action getphoto_bs) the screen started with the given album paths. */
	static void pick(Activity screen, String... paths) {
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		assertEquals("getphoto_bs", request.getAction());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("getphoto.pathkey", new ArrayList<String>(Arrays.asList(paths))));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsNameIntroRatingsAndAuthState() throws Exception {
		BusinessCenter center = profile(AppDriver.newPhone(), "businessname", "安心搬家", "intro", "专业搬家十年", "auth", "2", "sids", "20,21");
		AppDriver.until(() -> "安心搬家".equals(text(center, R.id.center_bussiness_name)));
		assertEquals("专业搬家十年", text(center, R.id.center_introduction));
		assertEquals(center.getString(R.string.qiye), text(center, R.id.authtextview));
		assertEquals(0f, ((RatingBar) center.findViewById(R.id.rbMDServiceQuality)).getRating(), 0f);
		assertEquals("货运", text(center, R.id.auth_text2));
		assertEquals(View.GONE, center.findViewById(R.id.auth_text4).getVisibility());
	}

	@Test
	public void nameAddressAndLogoEditSendsMerchantBackToVerification() throws Exception {
		BusinessCenter center = profile(AppDriver.newPhone(), "businessname", "老店", "auth", "2", "cid", "3", "sids", "20");
		center.findViewById(R.id.my_center_logo).performClick();
		BusinessInfoChangeAct change = AppDriver.next(center, BusinessInfoChangeAct.class);

		change.findViewById(R.id.myinfor_edittext_name).performClick();
		ChangeNameOrCompanyAct name = AppDriver.next(change, ChangeNameOrCompanyAct.class);
		((EditText) name.findViewById(R.id.editText)).setText("新店");
		name.findViewById(R.id.layout_right).performClick();
		AppDriver.returnResult(change, name);

		System.setProperty("baidu.location", "39.915|116.404|北京市|北京市东城区王府井大街1号");
		change.findViewById(R.id.myinfor_edittext_address).performClick();
		LocationActivity map = AppDriver.next(change, LocationActivity.class);
		AppDriver.until(() -> BDMapFragment.selectedPoi != null);
		map.findViewById(R.id.layout_right).performClick();
		AppDriver.returnResult(change, map);

		change.findViewById(R.id.myinfrom_up_img).performClick();
		windows(change).get(windows(change).size() - 1).findViewById(R.id.select_img_album).performClick();
		pick(change, photo("logo"));

		change.findViewById(R.id.layout_right).performClick();
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.getWindow().findViewById(R.id.tvDFCLeft).performClick();
		AppDriver.next(change, Register_3.class);

		JSONObject merchant = info();
		assertEquals("新店", merchant.getString("businessname"));
		assertEquals("北京市东城区王府井大街1号", merchant.getString("address"));
		assertEquals("北京市", merchant.getString("city"));
		assertTrue(merchant.getString("photo"), merchant.getString("photo").matches("http://www.merchant.example/Upload/avatar/\\d+.jpg"));
		assertEquals("0", merchant.getString("auth"));
	}

	@Test
	public void introIsWritten() throws Exception {
		BusinessCenter center = profile(AppDriver.newPhone(), "intro", "");
		assertEquals("编辑", AppDriver.word(center.findViewById(R.id.imageview_alter_introduction)));
		center.findViewById(R.id.imageview_alter_introduction).performClick();
		ChangeBusinessIntro intro = AppDriver.next(center, ChangeBusinessIntro.class);
		((EditText) intro.findViewById(R.id.alter_editText_introduce)).setText("二十四小时上门服务");
		intro.findViewById(R.id.alter_button_introduce).performClick();
		AppDriver.next(intro, BusinessCenter.class);
		assertEquals("二十四小时上门服务", info().getString("intro"));
	}

	@Test
	public void galleryPhotosAreAddedAndRemoved() throws Exception {
		BusinessCenter center = profile(AppDriver.newPhone());
		center.findViewById(R.id.rl_bussiness).performClick();
		ChangeImages images = AppDriver.next(center, ChangeImages.class);
		images.findViewById(R.id.gengan_s_imageview).performClick();
		windows(images).get(windows(images).size() - 1).findViewById(R.id.select_img_album).performClick();
		pick(images, photo("shop1"), photo("shop2"));
		images.findViewById(R.id.gengan_s_finish).performClick();
		BusinessCenter back = AppDriver.next(images, BusinessCenter.class);
		JSONArray gallery = info().getJSONArray("image");
		assertEquals(2, gallery.length());

		back.findViewById(R.id.rl_bussiness).performClick();
		ChangeImages again = AppDriver.next(back, ChangeImages.class);
		again.findViewById(R.id.layout_right).performClick();
		GridView grid = (GridView) again.findViewById(R.id.gengan_gridview);
		grid.performItemClick(null, 0, 0);
		again.findViewById(R.id.layout_right).performClick();
		again.findViewById(R.id.gengan_s_finish).performClick();
		AppDriver.next(again, BusinessCenter.class);
		JSONArray left = info().getJSONArray("image");
		assertEquals(1, left.length());
		assertEquals(gallery.getString(1), left.getString(0));
	}

	@Test
	public void serviceTypesAreChanged() throws Exception {
		BusinessCenter center = profile(AppDriver.newPhone(), "cid", "3", "sids", "20");
		center.findViewById(R.id.bussiness_linear4).performClick();
		Register2Business1 types = AppDriver.next(center, Register2Business1.class);
		GridView grid = (GridView) types.findViewById(R.id.y4_gridview);
		AppDriver.until(() -> grid.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (!((TextView) cell.findViewById(R.id.gridview_checkbox)).isSelected()) {
				grid.performItemClick(cell, i, i);
			}
		}
		types.findViewById(R.id.layout_right).performClick();
		AppDriver.until(types::isFinishing);
		JSONArray range = info().getJSONArray("range");
		assertEquals(2, range.length());
		assertEquals("21", range.getJSONObject(1).getString("sid"));
	}

	@Test
	public void verificationIsRedoneFromTheProfile() throws Exception {
		BusinessCenter center = profile(AppDriver.newPhone(), "auth", "0", "sids", "20");
		center.findViewById(R.id.authtextview).performClick();
		Register_3 auth = AppDriver.next(center, Register_3.class);
		AppDriver.until(() -> "身份证照片".equals(text(auth, R.id.auth_text0)));
		assertEquals("营业执照", text(auth, R.id.auth_text1));
	}
}
