/*
 * Copies three score strings from the activity's business info onto its three rating bars.
 * BusinessCenterInfoCallback runs it on the UI thread after each info response.
 */
package com.mellalix.didi.business.center;

class BusinessCenterRatingUpdater implements Runnable {

	final BusinessCenterInfoCallback infoCallback;
	BusinessCenterRatingUpdater(BusinessCenterInfoCallback parent) {
		infoCallback = parent;
	}
	
	@Override
	public void run() {
		// parseJson maps "null" to "", so "" means no score and the bar shows 0. Any other text
		// must parse as a float, so "4.5" gives 4.5, or NumberFormatException is thrown. The two
		// blocks below follow the same rule.
		if (infoCallback.activity.businessInfo.getServiceQuality().equals("")) {
			infoCallback.activity.serviceQualityBar.setRating(0);
		} else {
			infoCallback.activity.serviceQualityBar.setRating(Float
					.parseFloat(infoCallback.activity.businessInfo.getServiceQuality()));
		}

		if (infoCallback.activity.businessInfo.getAttitude().equals("")) {
			infoCallback.activity.serviceAttitudeBar.setRating(0);
		} else {
			infoCallback.activity.serviceAttitudeBar.setRating(Float
					.parseFloat(infoCallback.activity.businessInfo.getAttitude()));
		}

		if (infoCallback.activity.businessInfo.getIntegrityIndex().equals("")) {
			infoCallback.activity.integrityBar.setRating(0);
		} else {
			infoCallback.activity.integrityBar.setRating(Float
					.parseFloat(infoCallback.activity.businessInfo.getIntegrityIndex()));
		}
	}
}
