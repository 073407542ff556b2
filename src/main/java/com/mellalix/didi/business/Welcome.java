/*
 * Runs the splash screen: a default image with a 3-second animation reported to
 * WelcomeAnimationListener, optionally replaced by a time-limited image cached on the SD card.
 * LoadFlashTask queries the splash service in the background and leaves status, time window, image
 * URL, data object and delay in fields. showSplash reads them on the UI thread and picks a cached
 * image from fresh data or from the URL remembered in the "photo" preferences. It then posts
 * WelcomeStartupTask after delayMillis; onDestroy removes that pending post.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.mellalix.didi.business.base.BaseActivity;
import com.mellalix.didi.business.image.BitmapDecoder;
import com.mellalix.didi.business.image.DiskCache;
import com.mellalix.didi.business.log.NetRecordLogger;
import com.mellalix.didi.business.util.ImageDownloader;
import com.mellalix.xmpp.core.helper.XmppFileHelper;
import com.mellalix.xmpp.core.manager.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

/**
 * 显示欢迎动画的Activity
 */
public class Welcome extends BaseActivity {

	private ImageView splashImage;
	private Bitmap splashBitmap;
	private Handler handler2 = new Handler();
	private SimpleDateFormat dateFormat;
	/**
	 * 1 means the service returned data; 503 is also set after an I/O failure; 0 stays when no
	 * answer was recorded.
	 */
	private volatile int status = 0;
	/**
	 * Most branches that end without an image set this to 0; an image outside its time window
	 * keeps the current value.
	 */
	private int delayMillis = 2000;
	private String currentTime = "";
	private String startTime = "";
	private String imageUrl = "";
	private String endTime = "";
	private JSONObject flashInfo;

	LoadFlashTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

	@Override
	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		// One pattern and locale for the formatted "now" and the service's starttime and endtime
		// strings.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		splashImage = (ImageView) findViewById(R.id.iv_welocome_imageview);
		splashImage.setImageResource(R.drawable.index);

		//设置启动Activity的动画
		AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setDuration(3000);
		animation.setFillAfter(true);
		splashImage.setAnimation(animation);

		animation.setAnimationListener(new WelcomeAnimationListener(this));
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back cancels a running flash request with interruption; returning false means no key
			// is ever reported as handled here.
			if (loadTask != null && loadTask.isCancelled() == false) {
				debugLog("login", "login is canceled");
				loadTask.cancel(true);
			}
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadTask != null) {
			loadTask = null;
		}

		if (handler2 != null) {
			// Drops the pending WelcomeStartupTask; nulling handler2 makes a later showSplash post
			// nothing.
			handler2.removeCallbacksAndMessages(null);
			handler2 = null;
		}

		splashImage.setAnimation(null);
		splashImage.setImageResource(0);
		splashImage.setImageBitmap(null);
		splashImage = null;

		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
			splashBitmap = null;
		}

		System.gc();
	}

	/**
	 * 显示启动画面
	 */
	final void showSplash() {
		final SharedPreferences sp = getSharedPreferences("photo", Context.MODE_PRIVATE);
		String flashUrl = sp.getString("url", "");// Splash图片缓存的URL

		// Fresh data is used only when the service's now lies strictly between starttime and
		// endtime.
		if (status == 1) {// 正常获取得到数据
			if (flashInfo.length() > 0) {

				try {
					Date nowTime = dateFormat.parse(currentTime);
					Date time = dateFormat.parse(startTime);
					Date endtime = dateFormat.parse(endTime);

					// Outside the window or on a parse error nothing changes, so the delay stays
					// 2000 after a non-empty reply.
					if (nowTime.after(time) && nowTime.before(endtime)) {
						// A cached file is decoded and shown; one that decodes to null is deleted
						// and the wait dropped to 0. Either way imageUrl is saved under "url".
						String path = getCachedImagePath(imageUrl).toString().trim();
						if (!path.equals("") && !path.equals("null")) {// 图片缓存路径不为空时，直接读取缓存图片
							try {
								splashBitmap = BitmapDecoder.decodeFile(path);
								if (splashBitmap != null) {
									splashImage.setImageBitmap(splashBitmap);
								} else {
									delayMillis = 0;
									File file = new File(path);
									if(file.exists()){
										file.delete();
									}
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							sp.edit().putString("url", imageUrl).commit();// 记录缓存图片
						} else {
							// Not cached: start without waiting and fetch imageUrl through
							// ImageDownloader.
							delayMillis = 0;
							new ImageDownloader(imageUrl);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				delayMillis = 0;
			}
		} else { // 没有访问到接口，使用缓存的数据
			// No status-1 reply: fall back to the remembered URL; an empty URL or a missing file
			// means no wait.
			if (!flashUrl.equals("")) {
				String path = getCachedImagePath(flashUrl);
				if (!path.equals("")) {
					try {
						splashBitmap = BitmapDecoder.decodeFile(path);
						if (splashBitmap != null) {
							splashImage.setImageBitmap(splashBitmap);
						} else {
							delayMillis = 0;
							File file = new File(path);
							if(file.exists()){
								file.delete();
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					delayMillis = 0;
				}
			} else {
				delayMillis = 0;
			}
		}
		if (handler2 != null) {
			// A delay of 0 still goes through the handler, so WelcomeStartupTask runs on a later
			// loop turn, not inside this call.
			handler2.postDelayed(new WelcomeStartupTask(this), delayMillis);
		}
	}

	/**
	 * 将时间戳转换为时间
	 * 
	 * @param string
	 */
	private String formatTime(String string) {
		String timeStr = "";
		if (!string.trim().equals("") && string != null) {
			// now arrives in seconds and Date takes milliseconds, e.g. 60 becomes 60000.
			long timeStamp = Long.valueOf(string);
			timeStr = dateFormat.format(new Date(timeStamp * 1000));// new
																	// Date()的参数毫秒数，所以这里要*1000
		}
		return timeStr;
	}

	class LoadFlashTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestFlashData(params);
		}

		/**
		 * Sends appid 2, platform, resolution, app version and the URL-encoded login token; an
		 * encoding failure sends an empty token.
		 */
		protected String requestFlashData(String... strings) {
			String msg = null;
			String logintoken = null;
			try {
				logintoken = URLEncoder.encode(BusinessApplication.getInstance().getLoginToken(), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = String.format("%s?appid=%s&platform=%s&resolution=%s&ver=%s&logintoken=%s",
					"http://www.splash-service.example/api/public/flash", 2, "android", "640*1136",
					BusinessApplication.getInstance().getVersionName(), (logintoken == null) ? "" : logintoken);
			// The debug log cuts the URL at "&logintoken=" so the token is not logged.
			if (ConnectionManager.DEBUG_LOG) {
				// 日志中不输出登录令牌
				NetRecordLogger.log("welcome   " + url.substring(0, url.indexOf("&logintoken=")));
			}
			// 设置connection和socket的超时都是3秒
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			request.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			request.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

			InputStream instream = null;
			try {
				HttpResponse response = httpclient.execute(request);
				// A non-200 reply leaves msg null and status unchanged.
				if (response.getStatusLine().getStatusCode() == 200) {
					instream = response.getEntity().getContent();
					msg = readStream(instream);

					JSONObject obj = new JSONObject(msg);
					int resultStatus = obj.getInt("status");
					// Status 1 stores data in flashInfo even when empty; non-empty data also
					// resets delayMillis to 2000 and fills the time window and imageUrl.
					if (resultStatus == 1) {
						JSONObject data = obj.getJSONObject("data");
						if (data.length() > 0) {
							delayMillis = 2000;
							currentTime = formatTime(obj.getString("now"));
							startTime = data.getString("starttime");
							endTime = data.getString("endtime");

							imageUrl = data.getString("url");
						}
						flashInfo = data;
					} else if (resultStatus == 503) {
						msg = getResources().getString(R.string.net_time_out);
					} else if (resultStatus == 404) {
						msg = "not found";
					} else if (resultStatus == 0) {
						msg = obj.getString("info");// if failed
					} else {
						msg = obj.getString("info");// if other error
					}
					// Written after flashInfo, so a reader that sees status 1 through the volatile
					// field also sees the data fields.
					status = resultStatus;
					if (instream != null) {
						instream.close();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Other I/O failures, including the 3-second timeouts, report 503 with the timeout
				// message.
				msg = getResources().getString(R.string.net_time_out);
				status = 503;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return msg;
		}
	}

	/**
	 * 从缓存中找到图片
	 * 
	 * @param url
	 *            下载图片的地址
	 */
	private String getCachedImagePath(String url) {
		String cachePath = "";

		// Empty or "null" URLs give ""; otherwise DiskCache(1) maps the URL to a file name under
		// acme/ImgCache on the SD card, created if missing, and the path is returned only if that
		// file exists.
		if (!url.equals("") && !url.equals("null") && url != null) {
			DiskCache diskCache = new DiskCache(1);// 声明DiskCache对象
			String fileName = diskCache.getCacheFileName(url);// 获取缓存文件名称

			String flashw = XmppFileHelper.getSDCardPath() + File.separator + "acme/ImgCache/";
			File fileFW = new File(flashw);
			if (!fileFW.exists()) {
				fileFW.mkdirs();
			}

			if (new File(flashw + "/" + fileName).exists()) {
				cachePath = flashw + "/" + fileName;
			} else {
				cachePath = "";
			}
		} else {
			cachePath = "";
		}
		return cachePath;
	}

	private String readStream(InputStream is) throws IOException {
		byte[] data = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int count = 0;
		// All bytes are collected before one UTF-8 decode, so a multi-byte character split across
		// 1 KB reads stays intact.
		while ((count = is.read(data)) != -1) {
			outStream.write(data, 0, count);
		}
		outStream.flush();
		String content = new String(outStream.toByteArray(), "UTF-8");
		outStream.close();
		return content;
	}
}
