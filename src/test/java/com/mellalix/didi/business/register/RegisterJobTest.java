package com.mellalix.didi.business.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.center.SettingYijian;
import com.mellalix.didi.business.center.SettingYijian1;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.LocationActivity;
import com.mellalix.didi.business.database.MessageStore;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.view.BDMapFragment;
import com.mellalix.xmpp.core.service.ImService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A4-A9: a new merchant registers, then chooses identity, company, service types and shop details. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The register screen, reached from the launcher through Login. */
	static Register openRegister() throws Exception {
		AppDriver.app().getSharedPreferences("fistlogin", Context.MODE_PRIVATE).edit().putInt("fist", 1).commit();
		Login login = AppDriver.next(AppDriver.launch(), Login.class);
		login.findViewById(R.id.register_button).performClick();
		return AppDriver.next(login, Register.class);
	}

	/** Asks for the SMS code and waits for it (the app checks it on the client). */
	static String smsCode(Activity a, int phoneId, String phone) throws Exception {
		type(a, phoneId, phone);
		a.findViewById(R.id.send_identifying_code).performClick();
		AppDriver.until(() -> !AppDriver.app().getIdentifyingCode().isEmpty());
		return AppDriver.app().getIdentifyingCode();
	}

	@Test
	public void merchantRegistersWithSmsCodeAndTerms() throws Exception {
		String phone = AppDriver.newPhone();
		Register register = openRegister();
		String code = smsCode(register, R.id.register_mobile, phone);
		// the voice code tells the same code
		register.findViewById(R.id.register_code_not_receiver).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDFOBClose).performClick();
		AppDriver.until(() -> register.getString(R.string.sendsuccess).equals(AppDriver.toast()));
		type(register, R.id.register_identifying_code, code);
		type(register, R.id.register_password, "abc12345");
		type(register, R.id.register_confirmpwd, "abc12345");
		// A5: the terms link opens the terms page and ticks the box
		register.findViewById(R.id.tipText).performClick();
		ServiceTermAct terms = AppDriver.next(register, ServiceTermAct.class);
		assertEquals("http://www.shopservice.example/api/agreement/m", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
		register.findViewById(R.id.zc1_next_step).performClick();
		AppDriver.next(register, RegisterSelectActivty.class);
		assertEquals(phone, AppDriver.app().getMobile());
		assertFalse(AppDriver.app().getLoginToken().isEmpty());
		assertEquals(register.getString(R.string.title_sys_msg), MessageStore.getInstance().getLatestSystemMsg().getTitle());
	}

	/** The shop step with its name and address empty stays, telling so, and opens no next page. */
	@Test
	public void shopStepWithoutNameAndAddressStays() throws Exception {
		Register_1 shop = Robolectric.buildActivity(Register_1.class, new Intent(AppDriver.app(), Register_1.class)
				.putExtra("mobile", AppDriver.newPhone()).putExtra("password", "abc12345").putExtra("confirmpwd", "abc12345")).setup().get();
		shop.findViewById(R.id.zc2_next_step).performClick();
		assertEquals(shop.getString(R.string.cant_be_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void enterpriseMerchantPicksCompanyServicesAndShop() throws Exception {
		System.setProperty("baidu.location", "39.915|116.404|北京市|北京市东城区东长安街1号");
		RegisterSelectActivty select = AppDriver.loggedIn(AppDriver.newPhone(), RegisterSelectActivty.class, "isenterprise", "0");
		select.findViewById(R.id.checkbox_left).performClick();
		Register2Business companies = AppDriver.next(select, Register2Business.class);
		ListView list = (ListView) companies.findViewById(R.id.lvMRBItemMyBill_1);
		AppDriver.until(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 顺丰速运, which offers express delivery
		companies.findViewById(R.id.relative_next).performClick();
		Register2Business1 types = AppDriver.next(companies, Register2Business1.class);
		GridView grid = (GridView) types.findViewById(R.id.y4_gridview);
		AppDriver.until(() -> grid.getAdapter().getCount() > 0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		types.findViewById(R.id.new_y3_relativeLayout).performClick();
		Register2NoBusiness1 shop = AppDriver.next(types, Register2NoBusiness1.class);
		// empty shop info is refused
		shop.findViewById(R.id.new_r2_relati).performClick();
		assertEquals(shop.getString(R.string.please_input_addr), AppDriver.toast());

		nameShop(shop, "顺丰速运");
		shop.findViewById(R.id.linear_address).performClick();
		LocationActivity map = AppDriver.next(shop, LocationActivity.class);
		AppDriver.until(() -> BDMapFragment.selectedPoi != null);
		map.findViewById(R.id.tvShowLocation).performClick();
		android.app.Dialog detail = ShadowDialog.getLatestDialog();
		((EditText) detail.findViewById(R.id.etDFDAIDetailAdd)).setText("3楼 302");
		detail.findViewById(R.id.tvDFDAILeft).performClick();
		DialogHelper.getRightButton(map).performClick();
		AppDriver.returnResult(shop, map);
		assertEquals("北京市东城区东长安街1号3楼 302", ((TextView) shop.findViewById(R.id.r2_no_textview_address)).getText().toString());
		shop.findViewById(R.id.new_r2_relati).performClick();

		Register_3 auth = AppDriver.next(shop, Register_3.class);
		// the slots come from what the back end now holds: an enterprise doing express delivery
		AppDriver.until(() -> "营业执照".equals(((TextView) auth.findViewById(R.id.auth_text1)).getText().toString()));
		assertEquals("快递业务经营许可证", ((TextView) auth.findViewById(R.id.auth_text2)).getText().toString());
		assertEquals(View.GONE, auth.findViewById(R.id.auth_img3).getVisibility());
		assertEquals("顺丰东城店", AppDriver.app().getUserInfo().getBusinessName());
		Intent service;
		while ((service = shadowOf(AppDriver.app()).getNextStartedService()) != null
				&& !service.getComponent().getClassName().equals(ImService.class.getName())) {
		}
		assertEquals(ImService.class.getName(), service.getComponent().getClassName());
	}

	/** A company name over 10 characters is shown on two lines, but stored and sent as typed, and as the company only. */
	@Test
	public void longCompanyNameIsStoredWithoutLineBreak() throws Exception {
		System.setProperty("baidu.location", "39.915|116.404|北京市|北京市东城区东长安街1号");
		String longName = "顺丰速运(北京)有限公司东城分公司";
		AppDriver.loggedIn(AppDriver.newPhone(), RegisterSelectActivty.class, "isenterprise", "0");
		Register2NoBusiness1 shop = Robolectric.buildActivity(Register2NoBusiness1.class, new Intent(AppDriver.app(), Register2NoBusiness1.class)
				.putExtra("state", 0).putExtra("cid", "1").putStringArrayListExtra("list_sid", new ArrayList<>(List.of("1")))).setup().get();
		nameShop(shop, longName);
		assertEquals("顺丰东城店", AppDriver.app().getUserInfo().getBusinessName());
		shop.findViewById(R.id.linear_address).performClick();
		LocationActivity map = AppDriver.next(shop, LocationActivity.class);
		AppDriver.until(() -> BDMapFragment.selectedPoi != null);
		DialogHelper.getRightButton(map).performClick();
		AppDriver.returnResult(shop, map);
		shop.findViewById(R.id.new_r2_relati).performClick();
		AppDriver.next(shop, Register_3.class);
		JSONObject me = new JSONObject(StubServers.hook("merchant", "mid", AppDriver.app().getUserInfo().getMemberId())).getJSONObject("data");
		assertEquals(longName, me.getString("company"));
		assertEquals("顺丰东城店", me.getString("businessname"));
	}

	/** Names the shop 顺丰东城店 and gives its company on their two screens, back on the shop form. */
	private static void nameShop(Register2NoBusiness1 shop, String companyName) throws Exception {
		shop.findViewById(R.id.linear_name).performClick();
		SettingYijian1 name = AppDriver.next(shop, SettingYijian1.class);
		type(name, R.id.play_service_menpiao_text1, "顺丰东城店");
		name.findViewById(R.id.settingyijian_btn1).performClick();
		AppDriver.returnResult(shop, name);
		shop.findViewById(R.id.linear_qiye).performClick();
		SettingYijian company = AppDriver.next(shop, SettingYijian.class);
		type(company, R.id.play_service_menpiao_text, companyName);
		company.findViewById(R.id.settingyijian_btn).performClick();
		AppDriver.returnResult(shop, company);
	}

	/** A8 from the merchant centre: "Done" writes the picked service types. */
	@Test
	public void serviceTypesPickedFromBusinessCenterAreWritten() throws Exception {
		AppDriver.loggedIn(AppDriver.newPhone(), "isenterprise", "2", "cid", "1", "sids", "20");
		BusinessCenter center = Robolectric.buildActivity(BusinessCenter.class).setup().get();
		AppDriver.until(() -> AppDriver.app().getBusinessInfo() != null && "2".equals(AppDriver.app().getBusinessInfo().getIsEnterprise()));
		center.findViewById(R.id.auth_img4).performClick();
		Register2Business1 types = AppDriver.next(center, Register2Business1.class);
		GridView grid = (GridView) types.findViewById(R.id.y4_gridview);
		AppDriver.until(() -> grid.getAdapter().getCount() > 0);
		assertTrue(grid.isShown());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 快递
		DialogHelper.getRightButton(types).performClick();
		AppDriver.until(types::isFinishing);
		AppDriver.returnResult(center, types);
		// the merchant centre of a new session reads the types back from the back end
		AppDriver.app().clearBusinessInfo();
		Robolectric.buildActivity(BusinessCenter.class).setup();
		AppDriver.until(() -> AppDriver.app().getBusinessInfo() != null && java.util.List.of("1").equals(AppDriver.app().getBusinessInfo().getSidList()));
	}
}
