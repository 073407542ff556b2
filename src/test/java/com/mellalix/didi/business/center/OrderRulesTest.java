package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.view.XListView;
import com.mellalix.didi.business.zxing.EnteringOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the order jobs rest on: empty lists, the end of a list, an unknown waybill number, the note's length. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static View footer(XListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	static boolean canLoadMore(XListView list) {
		return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	static String tips() {
		Toast t = ShadowToast.getLatestToast();
		return ((TextView) t.getView().findViewById(R.id.txt_normal_tips)).getText().toString();
	}

	@Test
	public void newMerchantHasEmptyTabs() throws Exception {
		OrderList list = OrderJobsTest.orders((DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "20"));
		AppDriver.until(() -> list.servingAdapter != null);
		assertEquals(0, list.servingAdapter.getCount());
		assertFalse(canLoadMore(list.servingList));
		list.findViewById(R.id.tvMRBFinished).performClick();
		AppDriver.until(() -> list.finishedAdapter != null);
		assertEquals(0, list.finishedAdapter.getCount());
		assertFalse(canLoadMore(list.finishedList));
	}

	@Test
	public void loadMoreAtTheEndAddsNothingAndStops() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		for (int i = 0; i < 10; i++) {
			OrderJobsTest.order(mid, "20");
		}
		OrderList list = OrderJobsTest.orders(main);
		AppDriver.until(() -> list.servingAdapter != null && canLoadMore(list.servingList));
		footer(list.servingList).performClick();
		AppDriver.until(() -> !canLoadMore(list.servingList));
		assertEquals(10, list.servingAdapter.getCount());
	}

	@Test
	public void waybillNumberNoCourierKnowsIsNotBound() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "1");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		String id = OrderJobsTest.order(mid, "1");
		OrderDetailForExpress detail = OrderJobsTest.open(OrderJobsTest.orders(main), OrderDetailForExpress.class, false);
		AppDriver.until(() -> detail.findViewById(R.id.weibangding).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.weibangding).performClick();
		EnteringOrder entering = AppDriver.next(detail, EnteringOrder.class);
		((EditText) entering.findViewById(R.id.editText_scan)).setText("XY12");
		entering.findViewById(R.id.entering_com).performClick();
		AppDriver.until(() -> ShadowToast.getLatestToast() != null && "无对应所属公司".equals(tips()));
		entering.findViewById(R.id.btn_entering_order).performClick();
		assertEquals(entering.getString(R.string.qingxuanze_kuaidigongsi), tips());
		assertFalse(entering.isFinishing());
		assertEquals("0", OrderJobsTest.info(mid, id).getString("pstatus"));
	}

	@Test
	public void progressNoteStopsAtSeventyCharacters() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		String id = OrderJobsTest.order(mid, "20");
		OrderDetailForOther detail = OrderJobsTest.open(OrderJobsTest.orders(main), OrderDetailForOther.class, false);
		AppDriver.until(() -> detail.findViewById(R.id.addProgressBtn).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.addProgressBtn).performClick();
		OrderDetailAddProgress progress = AppDriver.next(detail, OrderDetailAddProgress.class);
		String note = "家具已装车，正在前往新家。".repeat(7);
		((EditText) progress.findViewById(R.id.editText)).setText(note);
		assertEquals("70/70", OrderJobsTest.text(progress, R.id.textnum));
		assertEquals(progress.getString(R.string.input_limit70), AppDriver.toast());
		progress.findViewById(R.id.layout_right).performClick();
		AppDriver.until(progress::isFinishing);
		assertEquals(note.substring(0, 70), OrderJobsTest.info(mid, id).getJSONArray("process").getJSONObject(0).getString("content"));
	}
}
