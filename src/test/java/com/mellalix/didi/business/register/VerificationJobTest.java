package com.mellalix.didi.business.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.StubServers;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.center.BusinessCenter;
import com.mellalix.didi.business.common.DialogHelper;
import com.mellalix.didi.business.common.PhotoChoose;
import com.mellalix.didi.business.imageBrowse.album.PhotoAlbumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A10: the verification photos, reached from the merchant centre's "not verified" row. */
@RunWith(RobolectricTestRunner.class)
public class VerificationJobTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	/** An individual car-rental merchant: the back end asks for the ID card and the driving licence. */
	private Register_3 openVerification(String phone) throws Exception {
		AppDriver.loggedIn(phone, "isenterprise", "2", "cid", "1", "sids", "4", "businessname", "好运租车");
		BusinessCenter center = Robolectric.buildActivity(BusinessCenter.class).setup().get();
		AppDriver.until(() -> AppDriver.app().getBusinessInfo() != null && "2".equals(AppDriver.app().getBusinessInfo().getIsEnterprise()));
		center.findViewById(R.id.authtextview).performClick();
		Register_3 auth = AppDriver.next(center, Register_3.class);
		AppDriver.until(() -> auth.imageBeans.size() == 2);
		return auth;
	}

	@Test
	public void photosPickedAreUploadedAndSubmitted() throws Exception {
		String phone = AppDriver.newPhone();
		Register_3 auth = openVerification(phone);
		pickPhoto(auth, R.id.auth_img0);
		pickPhoto(auth, R.id.auth_img1);
		auth.findViewById(R.id.auth_next_button).performClick();
		AppDriver.next(auth, BusinessCenter.class);
		JSONObject me = new JSONObject(StubServers.hook("merchant", "mid", AppDriver.app().getUserInfo().getMemberId())).getJSONObject("data");
		assertEquals("1", me.getString("auth"));
		assertEquals(phone, me.getString("mobile"));
	}

	/** An upload the back end refuses (status -2: this version is too old) is told, and the screen stays. */
	@Test
	public void refusedUploadIsTold() throws Exception {
		Register_3 auth = openVerification(AppDriver.newPhone());
		pickPhoto(auth, R.id.auth_img0);
		pickPhoto(auth, R.id.auth_img1);
		StubServers.hook("version", "min", "99.0");
		try {
			auth.findViewById(R.id.auth_next_button).performClick();
			AppDriver.until(() -> auth.getString(R.string.network_error).equals(AppDriver.toast()));
		} finally {
			StubServers.hook("version", "min", "");
		}
		assertFalse(auth.isFinishing());
	}

	/** A photo picked again for the same slot is still one photo: the second required one is asked for. */
	@Test
	public void photoRepickedForOneSlotDoesNotFillTheOther() throws Exception {
		Register_3 auth = openVerification(AppDriver.newPhone());
		pickPhoto(auth, R.id.auth_img0);
		pickPhoto(auth, R.id.auth_img0);
		auth.findViewById(R.id.auth_next_button).performClick();
		assertEquals(auth.getString(R.string.please_upload_pic), AppDriver.toast());
		assertNull(shadowOf(auth).getNextStartedActivity());
	}

	/** After the slot's picker is cancelled, the next tap on the slot opens it again. */
	@Test
	public void slotOpensPickerAgainAfterCancel() throws Exception {
		Register_3 auth = openVerification(AppDriver.newPhone());
		auth.findViewById(R.id.auth_img0).performClick();
		assertTrue(auth.albumButton.isShown());
		auth.cancelButton.performClick();
		assertFalse(auth.albumButton.isShown());
		auth.findViewById(R.id.auth_img0).performClick();
		assertTrue("the picker opens again", auth.albumButton.isShown());
	}

	/** The slot's album button goes through PhotoChoose, which hands back the photo the album picked. */
	private static void pickPhoto(Register_3 auth, int slot) throws Exception {
		auth.findViewById(slot).performClick();
		auth.albumButton.performClick();
		Intent pick = shadowOf(auth).getNextStartedActivity();
		assertEquals(PhotoChoose.class.getName(), AppDriver.app().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		PhotoChoose choose = Robolectric.buildActivity(PhotoChoose.class, new Intent(pick)).setup().get();
		Intent album = shadowOf(choose).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		File photo = File.createTempFile("auth", ".jpg");
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(choose).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("pic_list", new ArrayList<>(List.of(photo.getPath()))));
		shadowOf(auth).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	@Test
	public void skipGoesOnToBusinessCenter() throws Exception {
		Register_3 auth = openVerification(AppDriver.newPhone());
		DialogHelper.getRightButton(auth).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDFCLeft).performClick();
		AppDriver.next(auth, BusinessCenter.class);
	}
}
