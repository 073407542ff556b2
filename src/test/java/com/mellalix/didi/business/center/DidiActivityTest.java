package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.UserInfo;

import backend.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens for a stored merchant and shows the shop the back end holds for it. */
@RunWith(RobolectricTestRunner.class)
public class DidiActivityTest {

	@Test
	public void opensForStoredMerchant() throws Exception {
		com.mellalix.didi.business.AppDriver.setUp();
		StubServers.start();
		String mobile = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
		JSONObject merchant = new JSONObject(StubServers.hook("merchant", "mobile", mobile, "password", "pw",
				"businessname", "老王修车", "address", "长安街1号", "isopened", "1")).getJSONObject("data");
		UserInfo user = new UserInfo();
		user.setMemberId(merchant.getString("mid"));
		user.setMobile(mobile);
		user.setIsOpened("1");
		BusinessApplication.getInstance().saveUserInfo(user);

		DidiActivity activity = Robolectric.buildActivity(DidiActivity.class).setup().get();
		for (int i = 0; i < 50 && !"老王修车".equals(activity.businessNameView.getText().toString()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("老王修车", activity.businessNameView.getText().toString());
		assertEquals("长安街1号", activity.addressView.getText().toString());
	}
}
