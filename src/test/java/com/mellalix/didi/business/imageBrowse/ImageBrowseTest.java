package com.mellalix.didi.business.imageBrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** H: remote pictures swiped, zoomed and one saved to the SD card; local pictures browsed. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	@Test
	public void remotePicturesSwipedZoomedAndOneSaved() throws Exception {
		// the phone has its SD card in, with room on it
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		String tag = String.valueOf(System.nanoTime());
		String[] urls = { "http://www.merchant.example/static/a" + tag + ".png", "http://www.merchant.example/static/b" + tag + ".png" };
		ImageBrowserAct browser = Robolectric.buildActivity(ImageBrowserAct.class,
				new Intent().putExtra("image_urls", urls).putExtra("image_index", 0)).setup().get();
		TextView indicator = (TextView) browser.findViewById(R.id.indicator);
		assertEquals("1/2", indicator.getText().toString());
		browser.viewPager.setCurrentItem(1);
		assertEquals("2/2", indicator.getText().toString());

		ImageDetailFragment page = (ImageDetailFragment) ((android.support.v4.app.FragmentStatePagerAdapter) browser.viewPager.getAdapter())
				.instantiateItem(browser.viewPager, 1);
		AppDriver.until(() -> page.photoAttacher.getImageView().getDrawable() != null && page.progressBar.getVisibility() != android.view.View.VISIBLE);
		page.photoAttacher.setScale(2f);
		assertEquals(2f, page.photoAttacher.getScale(), 0.01f);

		browser.findViewById(R.id.save_btn).performClick();
		AppDriver.until(() -> ShadowToast.getLatestToast() != null);
		File saved = new File(XmppFileHelper.getSDCardPath() + "/didibusiness/picture/staticb" + tag + "png.jpg");
		assertEquals(browser.getString(R.string.xmpp_chat_savepicture_succ) + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
		// the same picture again is not written twice
		browser.findViewById(R.id.save_btn).performClick();
		AppDriver.until(() -> browser.getString(R.string.xmpp_chat_savepicture_cancel).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void localPicturesBrowsedWithTheirDots() throws Exception {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			File f = File.createTempFile("local", ".jpg");
			ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
			paths.add(f.getPath());
		}
		LocalImageBrose browser = Robolectric.buildActivity(LocalImageBrose.class,
				new Intent().putStringArrayListExtra("imagePath", new ArrayList<>(paths)).putExtra("location", 1)).setup().get();
		LinearLayout dots = (LinearLayout) browser.findViewById(R.id.llLIBTip);
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(1).isSelected());
		HackyViewPager pager = (HackyViewPager) browser.findViewById(R.id.hvpLIBMain);
		pager.setCurrentItem(2);
		assertTrue(dots.getChildAt(2).isSelected());
		assertFalse(dots.getChildAt(1).isSelected());
		AppDriver.until(() -> ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		browser.backButton.performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void leavingRightAfterAPageChangeDoesNotCrash() throws Exception {
		File f = File.createTempFile("local", ".jpg");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ArrayList<String> paths = new ArrayList<>(List.of(f.getPath(), f.getPath()));
		org.robolectric.android.controller.ActivityController<LocalImageBrose> screen = Robolectric.buildActivity(LocalImageBrose.class,
				new Intent().putStringArrayListExtra("imagePath", paths)).setup();
		((HackyViewPager) screen.get().findViewById(R.id.hvpLIBMain)).setCurrentItem(1);
		// back within 300 ms of the swipe: the page refresh it queued must not run into the closed screen
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(screen.get().isDestroyed());
	}
}
