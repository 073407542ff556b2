package com.mellalix.didi.business.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.ShopInfo;
import com.mellalix.didi.business.view.BDMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H: the map picker: located, then a searched place, described by reverse geocoding, or a place near it, handed back. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
		LocationActivity.selectedLocation = null;
		System.setProperty("baidu.location", "39.915|116.404|北京市|北京市东城区王府井大街1号");
		System.setProperty("baidu.pois", "王府井书店|北京市东城区王府井大街218号|北京市|39.9139|116.4103;"
				+ "东方新天地|北京市东城区东长安街1号|北京市|39.9094|116.4109;"
				+ "北京饭店|北京市东城区东长安街33号|北京市|39.9098|116.4089");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
		System.clearProperty("baidu.pois");
	}

	static LocationActivity open() throws Exception {
		LocationActivity map = Robolectric.buildActivity(LocationActivity.class).setup().get();
		AppDriver.until(() -> BDMapFragment.selectedPoi != null);
		return map;
	}

	static ShopInfo confirm(LocationActivity map) {
		DialogHelper.getRightButton(map).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		return (ShopInfo) shadowOf(map).getResultIntent().getSerializableExtra("location_result");
	}

	@Test
	public void searchedPlaceIsDescribedAndAPlaceNearItHandedBack() throws Exception {
		LocationActivity map = open();
		((EditText) map.findViewById(R.id.etMLCityPoi)).setText("东长安街");
		ListView found = (ListView) map.findViewById(R.id.lvMLCityPoi);
		AppDriver.until(() -> found.isShown() && found.getAdapter().getCount() == 2);
		assertFalse(map.findViewById(R.id.llMLMain).isShown());
		found.performItemClick(null, 1, 1);
		AppDriver.until(() -> LocationActivity.selectedLocation != null && "北京饭店".equals(LocationActivity.selectedLocation.getName()));
		assertEquals("北京饭店", ((TextView) map.findViewById(R.id.tvShowLocation)).getText().toString());
		assertTrue(map.findViewById(R.id.tvShowLocation).isShown());
		assertFalse(found.isShown());

		// the places around it, nearest first; the second one is picked
		ListView near = (ListView) map.findViewById(R.id.lvPoiList);
		AppDriver.until(() -> near.getAdapter() != null && near.getAdapter().getCount() == 3);
		near.performItemClick(null, 1, 1);
		ShopInfo picked = confirm(map);
		assertEquals("东方新天地", picked.getName());
		assertEquals(39.9094, picked.getLatitude(), 1e-6);
		assertEquals("北京市", picked.getCity());
	}

	@Test
	public void locatedPlaceIsDescribedByTheNearestPlaceAndAPlaceNearItTakesATypedDetailAddress() throws Exception {
		LocationActivity map = open();
		AppDriver.until(() -> LocationActivity.selectedLocation != null);
		assertEquals("王府井书店", LocationActivity.selectedLocation.getName());
		assertEquals("东城区王府井大街218号", LocationActivity.selectedLocation.getAddress());
		// the places around the located point show, nearest first; the second one is picked
		ListView near = (ListView) map.findViewById(R.id.lvPoiList);
		AppDriver.until(() -> near.isShown() && near.getAdapter() != null && near.getAdapter().getCount() == 3);
		near.performItemClick(null, 1, 1);
		map.findViewById(R.id.tvShowLocation).performClick();
		android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) detail.findViewById(R.id.etDFDAIDetailAdd)).setText(" 3号楼2单元501 ");
		detail.findViewById(R.id.tvDFDAILeft).performClick();
		ShopInfo picked = confirm(map);
		assertEquals("北京饭店", picked.getName());
		assertEquals(39.9098, picked.getLatitude(), 1e-6);
		assertEquals(116.4089, picked.getLongitude(), 1e-6);
		assertEquals("3号楼2单元501", picked.getDetail());
	}
}
