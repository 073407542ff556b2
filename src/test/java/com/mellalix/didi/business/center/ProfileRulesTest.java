package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.register.Register_3;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the profile edits rest on: what needs verifying again, and the intro and gallery limits. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static BusinessInfoChangeAct change(String... fields) throws Exception {
		BusinessCenter center = ProfileJobsTest.profile(AppDriver.newPhone(), fields);
		center.findViewById(R.id.my_top_linear).performClick();
		return AppDriver.next(center, BusinessInfoChangeAct.class);
	}

	@Test
	public void companyChangeAloneNeedsVerificationAgain() throws Exception {
		BusinessInfoChangeAct change = change("company", "旧公司", "auth", "2");
		change.findViewById(R.id.myinfor_textview_company).performClick();
		ChangeNameOrCompanyAct company = AppDriver.next(change, ChangeNameOrCompanyAct.class);
		((EditText) company.findViewById(R.id.editText)).setText("安心搬家公司");
		company.findViewById(R.id.layout_right).performClick();
		AppDriver.returnResult(change, company);
		change.findViewById(R.id.layout_right).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tvDFCLeft).performClick();
		AppDriver.next(change, Register_3.class);
		JSONObject merchant = ProfileJobsTest.info();
		assertEquals("安心搬家公司", merchant.getString("company"));
		assertEquals("0", merchant.getString("auth"));
	}

	@Test
	public void newLogoAloneKeepsVerification() throws Exception {
		BusinessInfoChangeAct change = change("auth", "2");
		change.findViewById(R.id.myinfrom_up_img).performClick();
		ProfileJobsTest.windows(change).get(ProfileJobsTest.windows(change).size() - 1).findViewById(R.id.select_img_album).performClick();
		ProfileJobsTest.pick(change, ProfileJobsTest.photo("camera"));
		change.findViewById(R.id.layout_right).performClick();
		AppDriver.next(change, BusinessCenter.class);
		JSONObject merchant = ProfileJobsTest.info();
		assertTrue(merchant.getString("photo"), merchant.getString("photo").endsWith(".jpg"));
		assertEquals("2", merchant.getString("auth"));
	}

	@Test
	public void introIsCutAtSeventyCharacters() throws Exception {
		BusinessCenter center = ProfileJobsTest.profile(AppDriver.newPhone());
		center.findViewById(R.id.imageview_alter_introduction).performClick();
		ChangeBusinessIntro intro = AppDriver.next(center, ChangeBusinessIntro.class);
		StringBuilder text = new StringBuilder();
		while (text.length() < 80) {
			text.append("搬家");
		}
		((EditText) intro.findViewById(R.id.alter_editText_introduce)).setText(text);
		assertEquals("70/70", ((TextView) intro.findViewById(R.id.textNum)).getText().toString());
		assertEquals(intro.getString(R.string.input_limit70), AppDriver.toast());
		intro.findViewById(R.id.alter_button_introduce).performClick();
		AppDriver.next(intro, BusinessCenter.class);
		assertEquals(text.substring(0, 70), ProfileJobsTest.info().getString("intro"));
	}

	@Test
	public void galleryHoldsEightPhotosAtMost() throws Exception {
		BusinessCenter center = ProfileJobsTest.profile(AppDriver.newPhone());
		center.findViewById(R.id.rl_bussiness).performClick();
		ChangeImages images = AppDriver.next(center, ChangeImages.class);
		images.findViewById(R.id.gengan_s_imageview).performClick();
		ProfileJobsTest.windows(images).get(ProfileJobsTest.windows(images).size() - 1).findViewById(R.id.select_img_album).performClick();
		String[] nine = new String[9];
		for (int i = 0; i < 9; i++) {
			nine[i] = ProfileJobsTest.photo("g" + i);
		}
		ProfileJobsTest.pick(images, nine);
		int windows = ProfileJobsTest.windows(images).size();
		images.findViewById(R.id.gengan_s_imageview).performClick();
		assertEquals(windows, ProfileJobsTest.windows(images).size());
		images.findViewById(R.id.gengan_s_finish).performClick();
		AppDriver.next(images, BusinessCenter.class);
		assertEquals(8, ProfileJobsTest.info().getJSONArray("image").length());
	}
}
