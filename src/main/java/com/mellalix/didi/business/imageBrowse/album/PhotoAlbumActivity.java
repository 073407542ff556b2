package com.mellalix.didi.business.imageBrowse.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图: the albums (buckets) of the phone's pictures, then the pictures of one album. Up to
 * "pic_number" pictures may be chosen, across albums; "pic_list" returns their paths.
 */
public class PhotoAlbumActivity extends Activity {

	private int maxNumber;

	private final List<Bucket> buckets = new ArrayList<Bucket>();

	/** The album whose pictures are shown, null while the albums are shown. */
	private Bucket openBucket;

	private final ArrayList<String> selected = new ArrayList<String>();

	private Button finishButton;

	private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	static class Bucket {
		String name;
		final List<String> paths = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxNumber = getIntent().getIntExtra("pic_number", 1);
		showBuckets();
		final View loading = findViewById(R.id.loading_linear);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		new Thread() {
			@Override
			public void run() {
				final List<Bucket> found = loadBuckets();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						buckets.clear();
						buckets.addAll(found);
						if (openBucket == null && !isFinishing()) {
							showBuckets();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The pictures of the media store, newest first, grouped by album.
	 */
	private List<Bucket> loadBuckets() {
		LinkedHashMap<String, Bucket> map = new LinkedHashMap<String, Bucket>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				String name = cursor.getString(1);
				if (path == null) {
					continue;
				}
				Bucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new Bucket();
					bucket.name = name == null ? "" : name;
					map.put(name, bucket);
				}
				bucket.paths.add(path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<Bucket>(map.values());
	}

	private void showBuckets() {
		openBucket = null;
		setContentView(R.layout.activity_image_bucket);
		DialogHelper.setTitleBar(this, 0, new PhotoAlbumCancelListener(this), getString(R.string.gallary), null, null);
		View loading = findViewById(R.id.loading_linear);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new BucketAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPictures(buckets.get(position));
			}
		});
	}

	private void showPictures(Bucket bucket) {
		openBucket = bucket;
		setContentView(R.layout.activity_image_grid);
		DialogHelper.setTitleBar(this, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuckets();
			}
		}, bucket.name, null, null);
		final PictureAdapter adapter = new PictureAdapter(bucket);
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = openBucket.paths.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < maxNumber) {
					selected.add(path);
				} else {
					Toast.makeText(PhotoAlbumActivity.this, getString(R.string.not_select_picture_number), Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				updateFinishButton();
			}
		});
		finishButton = (Button) findViewById(R.id.bt);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("pic_list", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		updateFinishButton();
	}

	private void updateFinishButton() {
		finishButton.setText(getString(R.string.finish) + "(" + selected.size() + "/" + maxNumber + ")");
		finishButton.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onBackPressed() {
		if (openBucket != null) {
			showBuckets();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * A thumbnail of about 200 pixels, decoded once and kept.
	 */
	private Bitmap thumbnail(String path) {
		Bitmap bitmap = thumbnails.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				thumbnails.put(path, bitmap);
			}
		}
		return bitmap;
	}

	class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.item_image_bucket, parent, false);
			}
			Bucket bucket = buckets.get(position);
			int chosen = 0;
			for (String path : bucket.paths) {
				if (selected.contains(path)) {
					chosen++;
				}
			}
			((ImageView) view.findViewById(R.id.image)).setImageBitmap(thumbnail(bucket.paths.get(0)));
			((TextView) view.findViewById(R.id.name)).setText(bucket.name);
			((TextView) view.findViewById(R.id.count)).setText(String.valueOf(bucket.paths.size()));
			view.findViewById(R.id.isselected).setVisibility(chosen > 0 ? View.VISIBLE : View.GONE);
			return view;
		}
	}

	class PictureAdapter extends BaseAdapter {
		private final Bucket bucket;

		PictureAdapter(Bucket bucket) {
			this.bucket = bucket;
		}

		@Override
		public int getCount() {
			return bucket.paths.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			String path = bucket.paths.get(position);
			int order = selected.indexOf(path);
			((ImageView) view.findViewById(R.id.image)).setImageBitmap(thumbnail(path));
			view.findViewById(R.id.isselected).setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
			TextView text = (TextView) view.findViewById(R.id.item_image_grid_text);
			text.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
			text.setText(order >= 0 ? String.valueOf(order + 1) : "");
			return view;
		}
	}
}
