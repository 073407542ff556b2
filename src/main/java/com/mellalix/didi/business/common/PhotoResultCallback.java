package com.mellalix.didi.business.common;

class PhotoResultCallback implements ResultCallback {
	final PhotoActivity activity;

	PhotoResultCallback(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDegreeResult(DegreeState degree) {
		PhotoActivity.degreeState = degree;
	}
}
