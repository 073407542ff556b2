package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B6: a demand lost to the merchant shows in the failed list with its distance and release time; "clear" empties the list. */
@RunWith(RobolectricTestRunner.class)
public class FailedDemandsTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void failedDemandShowsDistanceAndTime() throws Exception {
		JSONObject user = new JSONObject(StubServers.hook("merchant", "mobile", "137" + (10000000 + new Random().nextInt(89999999)),
				"password", "abc12345", "latitude", "39.909", "longitude", "116.397", "sids", "20")).getJSONObject("data");
		String mid = user.getString("mid");
		SimpleDateFormat minute = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String before = minute.format(new Date());
		// 0.014 degrees of longitude east at this latitude is about 1.2 km
		String did = new JSONObject(StubServers.hook("release", "mid", mid, "latitude", "39.909", "longitude", "116.411"))
				.getJSONObject("data").getString("did");
		String after = minute.format(new Date());
		StubServers.hook("cancel", "did", did);
		UserInfo.parseUserInfo(user);

		DeletesActivity activity = Robolectric.buildActivity(DeletesActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvMRBItemMyBill_delete);
		until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("1.2km", ((TextView) row.findViewById(R.id.didi_distance)).getText().toString());
		String time = ((TextView) row.findViewById(R.id.didi_time)).getText().toString();
		// released today, so only the hour and minute show
		assertTrue(time, time.equals(before) || time.equals(after));
	}

	@Test
	public void clearFailedDemandsFromMainList() throws Exception {
		AppDriver.setUp();
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		StubServers.hook("cancel", "did", DemandListTest.release(mid, "已取消的需求"));
		XListView list = (XListView) main.findViewById(R.id.lvMRBItemMyBill_1);
		DemandListTest.pull(list);
		AppDriver.until(() -> "1".equals(main.failureNum));

		// the last row opens the failed demands; "clear" empties them on the back end
		list.performItemClick(null, main.dataList.size(), 0);
		DeletesActivity deletes = AppDriver.next(main, DeletesActivity.class);
		ListView failed = (ListView) deletes.findViewById(R.id.lvMRBItemMyBill_delete);
		until(() -> failed.getAdapter().getCount() == failed.getHeaderViewsCount() + failed.getFooterViewsCount() + 1);
		assertTrue(deletes.findViewById(R.id.bottomView).isShown());
		deletes.findViewById(R.id.bottomView).performClick();
		AppDriver.until(() -> deletes.isFinishing());
		DemandListTest.pull(list);
		AppDriver.until(() -> "0".equals(main.failureNum) && main.dataList.size() == 1);
	}

	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
