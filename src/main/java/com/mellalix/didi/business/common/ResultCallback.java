package com.mellalix.didi.business.common;

/**
 * Receives what CameraHelper finds out about a photo.
 */
interface ResultCallback {
	void onDegreeResult(DegreeState degree);
}
