package com.mellalix.didi.business.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** B5: shake the phone for a random demand, then ignore, grab or open it. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@Test
	public void shakeForDemandThenIgnoreGrabOpen() throws Exception {
		SensorManager sensors = (SensorManager) AppDriver.app().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		DidiActivity main = (DidiActivity) AppDriver.loggedIn(AppDriver.newPhone(), "isopened", "1", "sids", "20");
		String mid = AppDriver.app().getUserInfo().getMemberId();
		DemandListTest.release(mid, "搬一架钢琴");
		main.findViewById(R.id.didi_top_yaoyiyao).performClick();
		SearchShakeLottery shake = AppDriver.next(main, SearchShakeLottery.class);

		shakePhone(sensors, accelerometer, shake);
		assertEquals("搬一架钢琴", ((android.widget.TextView) shake.findViewById(R.id.textview_information)).getText().toString());
		assertEquals(R.drawable.shack_order_chuli1, shadowOf(shake.findViewById(R.id.shack_order_chuli).getBackground()).getCreatedFromResId());

		// ignored: the card goes and the demand is no longer offered
		assertEquals("忽略", ((android.widget.TextView) shake.findViewById(R.id.shack_order_ignore)).getText().toString());
		shake.findViewById(R.id.shack_order_ignore).performClick();
		AppDriver.until(() -> shake.bottomLayout.getVisibility() != View.VISIBLE);
		String second = DemandListTest.release(mid, "第二单");
		shakePhone(sensors, accelerometer, shake);
		assertEquals("第二单", ((android.widget.TextView) shake.findViewById(R.id.textview_information)).getText().toString());

		// grabbed: its detail opens
		shake.findViewById(R.id.shack_order_order).performClick();
		AppDriver.until(() -> shadowOf(shake).peekNextStartedActivity() != null);
		Intent grabbed = shadowOf(shake).getNextStartedActivity();
		assertEquals(NeedDetailActivity.class.getName(), grabbed.getComponent().getClassName());
		assertEquals(second, grabbed.getStringExtra("did"));
		assertEquals(3, grabbed.getIntExtra("state", 0));

		// opened from the card
		shake.findViewById(R.id.shack_order_relativeLayout1).performClick();
		Intent opened = shadowOf(shake).getNextStartedActivity();
		assertEquals(second, opened.getStringExtra("did"));
		assertEquals(2, opened.getIntExtra("state", 0));
	}

	private static void shakePhone(SensorManager sensors, Sensor accelerometer, SearchShakeLottery shake) throws Exception {
		AppDriver.until(() -> shadowOf(sensors).hasListener(shake.sensorManager));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 22f, 3f, 9.8f }).build());
		AppDriver.until(() -> shake.bottomLayout.getVisibility() == View.VISIBLE);
	}
}
