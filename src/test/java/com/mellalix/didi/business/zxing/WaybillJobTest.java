package com.mellalix.didi.business.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.DidiActivity;
import com.mellalix.didi.business.center.OrderDetailForExpress;
import com.mellalix.didi.business.center.OrderJobsTest;
import com.mellalix.didi.business.zxing.camera.CameraManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** C5: a waybill number typed or scanned, its courier guessed or picked, bound to an express order. */
@RunWith(RobolectricTestRunner.class)
public class WaybillJobTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static String mid;
	static String order;
	static OrderDetailForExpress detail;

	/** The waybill screen, opened from a new express order's bind row. */
	static EnteringOrder entering() throws Exception {
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "sids", "1");
		mid = AppDriver.app().getUserInfo().getMemberId();
		order = OrderJobsTest.order(mid, "1");
		detail = OrderJobsTest.open(OrderJobsTest.orders(main), OrderDetailForExpress.class, false);
		AppDriver.until(() -> detail.findViewById(R.id.weibangding).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.weibangding).performClick();
		return AppDriver.next(detail, EnteringOrder.class);
	}

	static JSONObject tracking() throws Exception {
		return OrderJobsTest.info(mid, order).getJSONObject("process");
	}

	@Test
	public void typedNumberCourierPickedFromTheGuessesAndBound() throws Exception {
		EnteringOrder entering = entering();
		((EditText) entering.findViewById(R.id.editText_scan)).setText("123456789012");
		entering.findViewById(R.id.entering_com).performClick();
		ListView couriers = (ListView) entering.findViewById(R.id.com_listView);
		AppDriver.until(() -> entering.findViewById(R.id.company_list_layout).getVisibility() == View.VISIBLE && couriers.getCount() == 4);
		couriers.performItemClick(null, 1, 1);
		assertEquals("中通快递", ((TextView) entering.findViewById(R.id.entering_com_name)).getText().toString());
		entering.findViewById(R.id.btn_entering_order).performClick();
		AppDriver.until(entering::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(entering).getResultCode());
		assertEquals("123456789012", tracking().getString("nu"));
		assertEquals("中通快递", tracking().getString("com"));

		// back on the order, the courier's tracking shows and the waybill can be changed
		AppDriver.returnResult(detail, entering);
		ListView steps = (ListView) detail.findViewById(R.id.progressList);
		AppDriver.until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1);
		assertTrue(detail.findViewById(R.id.changeBtn).isShown());
		detail.findViewById(R.id.changeBtn).performClick();
		AppDriver.next(detail, EnteringOrder.class);
	}

	@Test
	public void scannedNumberWithOneGuessedCourierIsBound() throws Exception {
		EnteringOrder entering = entering();
		entering.findViewById(R.id.entering_scan).performClick();
		MipcaActivityCapture capture = AppDriver.next(entering, MipcaActivityCapture.class);
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, "12345678901234"));
		AppDriver.until(capture::isFinishing);
		assertEquals("12345678901234", shadowOf(capture).getResultIntent().getStringExtra("result"));

		// the scanned number's courier is guessed at once and the number bound
		AppDriver.returnResult(entering, capture);
		AppDriver.until(() -> "中通快递".equals(((TextView) entering.findViewById(R.id.entering_com_name)).getText().toString()));
		entering.findViewById(R.id.btn_entering_order).performClick();
		AppDriver.until(entering::isFinishing);
		assertEquals("12345678901234", tracking().getString("nu"));
	}

	/** A preview frame's luminance (Y) plane, as the camera sees a Code 128 barcode held upright before it. */
	static byte[] frame(Camera camera, String text) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		boolean portrait = CameraManager.get().isPortrait();
		int uw = portrait ? h : w, uh = portrait ? w : h;
		BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 0, 1);
		byte[] upright = new byte[uw * uh];
		java.util.Arrays.fill(upright, (byte) 255);
		int left = (uw - bars.getWidth()) / 2;
		for (int y = uh / 4; y < uh * 3 / 4; y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				upright[y * uw + left + x] = bars.get(x, 0) ? 0 : (byte) 255;
			}
		}
		if (!portrait) {
			return upright;
		}
		byte[] data = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				data[x + y * w] = upright[x * h + h - 1 - y];
			}
		}
		return data;
	}
}
