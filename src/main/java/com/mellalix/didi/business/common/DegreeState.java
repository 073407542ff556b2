package com.mellalix.didi.business.common;

/**
 * 照片的旋转角度
 */
public enum DegreeState {
	DEGREE_0, DEGREE_90, DEGREE_180, DEGREE_270, DEGREE_ERROR
}
