package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.login.Login;
import com.mellalix.didi.business.security.PasswordEncoder;
import com.mellalix.didi.business.view.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the demand jobs rest on: a demand cancelled while open, a grab another merchant was first to and won, an empty list, a session ended by the server. */
@RunWith(RobolectricTestRunner.class)
public class DemandRulesTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@After
	public void tearDown() {
		AppDriver.xmppLogout();
	}

	@Test
	public void demandCancelledWhileOpenCanOnlyBeDeleted() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		AppDriver.xmppLoggedIn();
		String did = DemandListTest.release(mid, "搬家");
		AppDriver.until(() -> did.equals(main.dataList.get(0).getRemark()));
		((XListView) main.findViewById(R.id.lvMRBItemMyBill_1)).performItemClick(null, 1, 1);
		NeedDetailActivity detail = AppDriver.next(main, NeedDetailActivity.class);
		AppDriver.until(() -> "待响应".equals(NeedDetailTest.text(detail, R.id.need_detail_state)));

		StubServers.hook("cancel", "did", did);
		AppDriver.until(() -> "已取消".equals(NeedDetailTest.text(detail, R.id.need_detail_state)));
		assertFalse(detail.findViewById(R.id.need_detail_left).isEnabled());
		detail.findViewById(R.id.need_detail_right).performClick();
		AppDriver.until(() -> detail.isFinishing());
		AppDriver.until(() -> main.dataList.stream().noneMatch(d -> did.equals(d.getRemark())));
	}

	@Test
	public void onlyTheFirstGrabberMayCall() throws Exception {
		// a demand for every open merchant offering jump-starts; another merchant grabs it first
		String other = new JSONObject(StubServers.hook("merchant", "mobile", AppDriver.newPhone(), "password", "x", "isopened", "1",
				"sids", "27")).getJSONObject("data").getString("mid");
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "27");
		AppDriver.xmppLoggedIn();
		String did = new JSONObject(StubServers.hook("release", "sid", "27")).getJSONObject("data").getString("did");
		MainScreenTest.api("/api/demand/graborder", "mid", other, "did", did);
		XListView list = (XListView) main.findViewById(R.id.lvMRBItemMyBill_1);
		DemandListTest.pull(list);
		AppDriver.until(() -> did.equals(main.dataList.get(0).getRemark()));
		list.performItemClick(null, 1, 1);
		NeedDetailActivity detail = AppDriver.next(main, NeedDetailActivity.class);
		AppDriver.until(() -> "待响应".equals(NeedDetailTest.text(detail, R.id.need_detail_state)));

		detail.findViewById(R.id.need_detail_left).performClick();
		AppDriver.until(() -> "已接受".equals(NeedDetailTest.text(detail, R.id.need_detail_state)));
		assertEquals("抢单成功，已有商户先于您响应", AppDriver.toast());
		assertEquals(View.GONE, detail.findViewById(R.id.need_framelayout_right).getVisibility());

		// the customer chooses the other merchant: the lost IQ marks the row as taken
		StubServers.hook("confirm", "did", did, "mid", other);
		AppDriver.until(() -> "2".equals(main.dataList.get(0).getMode()));
	}

	@Test
	public void refreshWithNoDemands() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "26");
		XListView list = (XListView) main.findViewById(R.id.lvMRBItemMyBill_1);
		DemandListTest.pull(list);
		AppDriver.until(() -> main.loadFinished);
		assertEquals(1, main.dataList.size());
		assertEquals("0", main.dataList.get(0).getStatus());
		ListAdapter rows = list.getAdapter();
		View footer = rows.getView(rows.getCount() - 1, null, list);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void sessionTakenElsewhereReturnsToLogin() throws Exception {
		String phone = AppDriver.newPhone();
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(phone, "isopened", "1", "sids", "20");
		MainScreenTest.settled();
		MainScreenTest.api("/api/merchant/login", "mobile", phone, "password", PasswordEncoder.encode("abc12345"));
		DemandListTest.pull((XListView) main.findViewById(R.id.lvMRBItemMyBill_1));
		Intent[] next = new Intent[1];
		AppDriver.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Login.class.getName(), next[0].getComponent().getClassName());
		assertEquals("您的账号已在其他设备登录，请重新登录", next[0].getStringExtra("info_tips"));
	}
}
