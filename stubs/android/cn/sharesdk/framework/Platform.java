// Stand-in for ShareSDK's Platform: share() posts the outcome to its listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private boolean ssoEnabled = true;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void SSOSetting(boolean disabled) {
		ssoEnabled = !disabled;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** Shares without a text or before initSDK fail; every other share completes with its parameters. */
	public void share(final ShareParams params) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!ShareSDK.isInitialized()) {
					l.onError(Platform.this, ACTION_SHARE, new IllegalStateException("ShareSDK not initialized"));
				} else if (params == null || params.values.get("text") == null) {
					l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					HashMap<String, Object> result = new HashMap<String, Object>(params.values);
					result.put("sso", ssoEnabled);
					l.onComplete(Platform.this, ACTION_SHARE, result);
				}
			}
		});
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String v) { values.put("title", v); }
		public void setTitleUrl(String v) { values.put("titleUrl", v); }
		public void setText(String v) { values.put("text", v); }
		public void setImageUrl(String v) { values.put("imageUrl", v); }
		public void setUrl(String v) { values.put("url", v); }
		public void setShareType(int v) { values.put("shareType", v); }
		public void setSite(String v) { values.put("site", v); }
		public void setSiteUrl(String v) { values.put("siteUrl", v); }
		public void setLatitude(float v) { values.put("latitude", v); }
		public void setLongitude(float v) { values.put("longitude", v); }
		public void setAddress(String v) { values.put("address", v); }
	}
}
