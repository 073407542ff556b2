/*
 * Runs a blocking request on the calling thread and races it against a Timer. Whichever of the
 * reply path and the TimeoutTask first claims TimeoutTask.finish delivers a Response through
 * handleResult, and the other is dropped. parseResponse turns the reply's JSON status into a
 * ResultCode. handleResult sends version-too-low and offline codes to ActivityStack and every
 * other code to the callback, then hides the progress dialog. The dialog is shown and dismissed on
 * the UI thread of the activity given to attach, and handleResult reads activityRef for those two
 * codes, so attach must come before a request.
 */
package com.mellalix.didi.business.network;

import android.app.Activity;
import android.content.Context;

import com.mellalix.didi.business.ActivityStack;
import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.common.NetworkMessageHelper;
import com.mellalix.didi.business.network.ResponseCallback.Response;
import com.mellalix.didi.business.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestController {
	String tag = getClass().getSimpleName();
	ResponseCallback callback = null;
	WeakReference activityRef = null;
	LoadingDialog progressDialog = null;
	int defaultTimeout = 30 * 1000;
	/**
	 * Effective timeout in milliseconds, never below defaultTimeout. It is copied into HttpUtil's
	 * static timeouts before each request.
	 */
	int timeout = defaultTimeout;
	boolean pending = false;
	boolean showProgress = true;
	String message = NetworkMessageHelper.getRequestingText();

	public RequestController(ResponseCallback callback) {
		this.callback = callback;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	/**
	 * Values at or below 30000 ms fall back to 30000, so setTimeout(10000) gives 30000 and
	 * setTimeout(45000) gives 45000.
	 */
	public void setTimeout(int time) {
		if (time > defaultTimeout) {
			timeout = time;
		} else {
			timeout = defaultTimeout;
		}
	}

	/**
	 * required Activity instance
	 */
	public void attach(Activity activity) {
		// Only the first activity is kept; later calls are ignored until destroy clears the
		// reference.
		if (activityRef == null) {
			activityRef = new WeakReference(activity);
		}
	}

	/**
	 * provide a progress showup info string
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void showProgress() {
		showProgressDialog(message);
	}

	/**
	 * One instance is scheduled per request. finish is synchronized and succeeds only once, so the
	 * reply path and the timer thread cannot both deliver a result.
	 */
	class TimeoutTask extends TimerTask {
		boolean timedOut = false;

		public TimeoutTask() {
			super();
			timedOut = false;
		}

		@Override
		public void run() {
			// If the reply path already claimed finish, the timer does nothing.
			if (!finish(true)) {
				return;
			}
			String timedOutString = "{\"data\":\"\",\"info\":\""
					+ BusinessApplication.getInstance().getString(R.string.network_connect_timeout)
					+ "\",\"status\":503}";
			try {
				// Delivers a local status-503 reply, parsed as TIMEOUT, on the Timer's thread, so
				// the callback runs there.
				handleResult(true, null, parseResponse(timedOutString), true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public boolean isTimedOut() {
			return this.timedOut;
		}

		private boolean finished = false;

		synchronized boolean finish(boolean byTimeout) {
			if (finished) {
				return false;
			}
			finished = true;
			timedOut = byTimeout;
			return true;
		}
	}

	public synchronized void showProgressDialog(final String message) {
		if (activityRef != null && activityRef.get() != null) {
			((Activity) activityRef.get()).runOnUiThread(new ShowProgressRunnable(this, message));
		}
	}

	public void hideProgress() {
		if (activityRef != null && activityRef.get() != null) {
			((Activity) activityRef.get()).runOnUiThread(new DismissProgressRunnable(this));
		}
	}

	public void sendPost(String url, Map params) throws IOException, JSONException {
		HttpUtil.connectTimeout = timeout;
		HttpUtil.readTimeout = timeout;

		Timer timer = new Timer();
		TimeoutTask timeoutTask = new TimeoutTask();
		// A one-shot delay equal to the HTTP timeouts, so a stalled request can end either way,
		// and finish decides which result wins.
		timer.schedule(timeoutTask, timeout);

		// Unlike sendGet, this shows the dialog whatever showProgress is set to.
		showProgress();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(HttpUtil.httpPost(url, params));
		// Only a reply stops the timer: after an exception it still reports the timeout.
		timer.cancel();
		os.flush();

		String responseString = os.toString();
		os.close();
		timeoutTask.cancel();
		// Delivers the result only if finish(false) wins against the timer.
		handleResult(false, timeoutTask, parseResponse(responseString), false);
	}

	public void sendUpload(String url, Map params, byte[] uploadData, String fileName, String contentType) throws JSONException {
		HttpUtil.connectTimeout = timeout;
		HttpUtil.readTimeout = timeout;

		Timer timer = new Timer();
		TimeoutTask timeoutTask = new TimeoutTask();
		timer.schedule(timeoutTask, timeout);

		showProgress();
		// Both {"ret":"post error"} and an empty reply make parseResponse throw JSONException,
		// which then leaves this method instead of reaching the callback.
		String responseString = HttpUtil.postMultipartBytes(url, params, uploadData, fileName, contentType);

		timer.cancel();
		handleResult(false, timeoutTask, parseResponse(responseString), false);
	}

	public void sendGet(String url) {
		if (showProgress) {
			showProgress();
		}
		HttpUtil.connectTimeout = timeout;
		HttpUtil.readTimeout = timeout;

		Timer timer = new Timer();
		TimeoutTask timeoutTask = new TimeoutTask();
		timer.schedule(timeoutTask, timeout);

		String responseString = "";

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Response response = new Response();
		try {
			// Exceptions from httpGet, including its rethrown IOException, are printed and leave
			// responseString empty.
			os.write(HttpUtil.httpGet(url));
			os.flush();
			responseString = os.toString();
			os.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			try {
				// An empty or non-JSON reply falls back to a local status-503 reply, so the
				// callback receives TIMEOUT.
				response = parseResponse(responseString);
			} catch (JSONException e) {

				String timedOutString = "{\"data\":\"\",\"info\":\""
						+ BusinessApplication.getInstance().getString(R.string.network_connect_timeout)
						+ "\",\"status\":503}";
				response = new Response();
				response.setJson(timedOutString);

				try {
					response = parseResponse(timedOutString);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
			}
			timer.cancel();
			handleResult(false, timeoutTask, response, true);
		}

	}

	/**
	 * Maps the integer status: -2 to VERSIONLOW, -1 to OFFLINE (keeping info), 1 to OK, 503 to
	 * TIMEOUT, 404 to NOT_FOUND, and 0 or any other value to FAILED. A missing or non-numeric
	 * status throws JSONException.
	 */
	Response parseResponse(String responseString) throws JSONException {
		String resultStr = "";
		JSONObject obj;
		// strip a leading byte order mark
		if (responseString != null && !"".equals(responseString) && responseString.charAt(0) == '\ufeff') {
			responseString = responseString.substring(1, responseString.length());
		}
		{
			obj = new JSONObject(responseString);

			int status = obj.getInt("status");

			resultStr = "" + status;
		}

		Response response = new Response();

		if (resultStr.equals("-2")) {
			response.setCode(ResponseCallback.ResultCode.VERSIONLOW);
		} else if (resultStr.equals("-1")) {
			response.setCode(ResponseCallback.ResultCode.OFFLINE);
			response.setInfo("" + obj.getString("info"));
		} else if (resultStr.equals("0")) {
			response.setCode(ResponseCallback.ResultCode.FAILED);
		} else if (resultStr.equals("1")) {
			response.setCode(ResponseCallback.ResultCode.OK);
		} else if (resultStr.equals("503")) {
			response.setCode(ResponseCallback.ResultCode.TIMEOUT);
		} else if (resultStr.equals("404")) {
			response.setCode(ResponseCallback.ResultCode.NOT_FOUND);
		} else {
			response.setCode(ResponseCallback.ResultCode.FAILED);
		}
		response.setJson(responseString);
		return response;
	}

	/**
	 * Hides the dialog and drops the activity and the callback, so handleResult ignores any result
	 * that arrives afterwards.
	 */
	public void destroy() {
		hideProgress();
		activityRef = null;
		callback = null;
		System.gc();
	}

	// openActivity__ is true for GET and timeout results: the progress is then hidden only when showProgress is set
	private void handleResult(boolean timeoutResult, TimeoutTask timeoutTask, Response response, boolean openActivity__) { 
		// The reply path passes its task, and the timer passes null with timeoutResult true; a
		// null task with timeoutResult false delivers nothing.
		if (callback != null && (timeoutResult || timeoutTask != null)) {
			// On the reply path finish(false) must win. If the timer already won, the reply is
			// dropped and only the dialog is hidden.
			if ((timeoutTask != null && timeoutTask.finish(false)) || timeoutResult) {
				if (response.getCode().equals(ResponseCallback.ResultCode.VERSIONLOW)) {
					if (activityRef.get() != null) {
						ActivityStack.showUpgradeDialog((Context) activityRef.get());
					}
				} else if (response.getCode().equals(ResponseCallback.ResultCode.OFFLINE)) {
					if (activityRef.get() != null) {
						ActivityStack.logout((Context) activityRef.get(), true, response.getInfo());
					}
				} else {
					callback.handleResponse(response);
				}

				if (!openActivity__) {
					hideProgress();
				} else if (showProgress) {
					hideProgress();
				}
			} else {
				hideProgress();
			}
		}
	}
}
