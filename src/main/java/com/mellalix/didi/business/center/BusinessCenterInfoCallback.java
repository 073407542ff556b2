/*
 * Parses the business info response's "data" object into the shared bean and refreshes the
 * activity's businessInfo from BusinessApplication. It then posts BusinessCenterRatingUpdater to
 * the UI thread.
 */
package com.mellalix.didi.business.center;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BusinessCenterInfoCallback implements ResponseCallback {
	final BusinessCenter activity;

	BusinessCenterInfoCallback(BusinessCenter parent) {
		activity = parent;
	}

	@Override
	public void handleResponse(ResponseCallback.Response response) {
		JSONObject json;
		try {
			// Any failure here is caught, and businessInfo keeps its previous value.
			json = new JSONObject(response.getJson());
			BusinessCenterBean.parseJson(json.getJSONObject("data"));
			activity.businessInfo = BusinessApplication.getInstance()
					.getBusinessInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		// This is reached after a failure too, and it hands rating-bar work to the UI thread.
		activity.runOnUiThread(new BusinessCenterRatingUpdater(this));
	}

}
