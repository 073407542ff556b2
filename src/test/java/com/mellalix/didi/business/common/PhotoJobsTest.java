package com.mellalix.didi.business.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.mellalix.didi.business.AppDriver;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.BitmapUtil;
import com.mellalix.didi.business.imageBrowse.album.PhotoAlbumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H: the photo picker (action getphoto_bs): a camera photo or album pictures, handed back to the asking screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.setUp();
	}

	static File jpeg(File file, int w, int h) throws Exception {
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	static PhotoChoose choose(int type, int number) {
		return Robolectric.buildActivity(PhotoChoose.class,
				new Intent("getphoto_bs").putExtra("getphoto.key", type).putExtra("pictrue_number", number)).setup().get();
	}

	@Test
	public void cameraPhotoComesBackAsThumbnailAndPath() throws Exception {
		Pictures.rows = new String[0][];
		Robolectric.buildContentProvider(Pictures.class).create("media");
		PhotoChoose choose = choose(0, 1);
		Intent camera = shadowOf(choose).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the platform handed the camera the file as a media store entry (targetSdk < 30); the camera writes its picture there
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		File taken = jpeg(File.createTempFile("cam", ".jpg"), 800, 600);
		try (java.io.OutputStream out = choose.getContentResolver().openOutputStream(output)) {
			java.nio.file.Files.copy(taken.toPath(), out);
		}
		shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Intent result = shadowOf(choose).getResultIntent();
		String path = result.getStringExtra("getphoto.pathkey");
		assertTrue(path, path.contains("/hengtu/ImgCache/") && new File(path).length() > 0);
		byte[] thumb = result.getByteArrayExtra("getphoto.key");
		assertEquals(200, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void cameraThatSavedNoPictureIsCancelled() throws Exception {
		Pictures.rows = new String[0][];
		Robolectric.buildContentProvider(Pictures.class).create("media");
		PhotoChoose choose = choose(0, 1);
		// the camera came back without leaving its picture
		new File(PhotoActivity.tempPath).delete();
		shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void noisyPhotoCompressedToASmallTargetIsNotEmpty() throws Exception {
		BufferedImage noise = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		java.util.Random random = new java.util.Random(1);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 480; y++)
				noise.setRGB(x, y, random.nextInt(0x1000000));
		File photo = File.createTempFile("noise", ".jpg");
		ImageIO.write(noise, "jpg", photo);
		byte[] data = BitmapUtil.compressImage(photo.getPath(), 1, 800, 480);
		assertTrue(data.length > 0);
	}

	/** The phone's media store: its pictures, and the files the platform registers with it (scan_file). */
	public static class Pictures extends ContentProvider {
		static String[][] rows;
		final List<String> scanned = new java.util.ArrayList<>();

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			scanned.add(arg);
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
			return out;
		}

		@Override
		public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return android.os.ParcelFileDescriptor.open(new File(scanned.get(Integer.parseInt(uri.getLastPathSegment()) - 1)),
					android.os.ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows)
				c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumPicturesChosenUpToTheLimitComeBackAsPaths() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		String a = jpeg(File.createTempFile("pic", ".jpg", dir), 400, 400).getPath();
		String b = jpeg(File.createTempFile("pic", ".jpg", dir), 400, 400).getPath();
		String c = jpeg(File.createTempFile("pic", ".jpg", dir), 400, 400).getPath();
		Pictures.rows = new String[][] { { a, "Camera" }, { b, "Camera" }, { c, "Screenshots" } };
		Robolectric.buildContentProvider(Pictures.class).create("media");

		PhotoChoose choose = choose(1, 2);
		Intent start = shadowOf(choose).getNextStartedActivity();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, start).setup().get();
		AppDriver.until(() -> ((GridView) album.findViewById(R.id.gridview)).getCount() == 2);
		GridView buckets = (GridView) album.findViewById(R.id.gridview);
		buckets.performItemClick(null, 0, 0);
		GridView pictures = (GridView) album.findViewById(R.id.gridview);
		assertEquals(2, pictures.getCount());
		pictures.performItemClick(null, 1, 1);
		pictures.performItemClick(null, 0, 0);
		album.onBackPressed();
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// a third picture is over the limit of two
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		album.findViewById(R.id.bt).performClick();

		shadowOf(choose).receiveResult(start, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals(List.of(b, a), shadowOf(choose).getResultIntent().getStringArrayListExtra("getphoto.pathkey"));
	}
}
