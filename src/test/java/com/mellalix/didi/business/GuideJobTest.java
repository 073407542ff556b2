package com.mellalix.didi.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.mellalix.didi.business.center.SettingGuanyu;
import com.mellalix.didi.business.login.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2: the first-run guide's four pages end in Login; seen again from About ("function intro") it closes back. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@Test
	public void firstRunGuideEndsInLogin() throws Exception {
		DidiBusinessGuide guide = AppDriver.next(AppDriver.launch(), DidiBusinessGuide.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.business_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// each page shows its placeholder picture
		AppDriver.until(() -> pager.getChildCount() > 0);
		assertEquals(320, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		pager.setCurrentItem(3);
		AppDriver.until(() -> guide.findViewById(R.id.guide_button) != null);
		assertEquals("登录", AppDriver.word(guide.findViewById(R.id.guide_button)));
		guide.findViewById(R.id.guide_button).performClick();
		AppDriver.next(guide, Login.class);
		assertEquals(1, AppDriver.app().getSharedPreferences("fistlogin", Context.MODE_PRIVATE).getInt("fist", 0));
	}

	@Test
	public void functionIntroClosesBack() throws Exception {
		SettingGuanyu about = Robolectric.buildActivity(SettingGuanyu.class).setup().get();
		about.findViewById(R.id.setting_function_introduce).performClick();
		DidiBusinessGuide guide = AppDriver.next(about, DidiBusinessGuide.class);
		guide.findViewById(R.id.layout_left).performClick();
		assertTrue(guide.isFinishing());
	}
}
