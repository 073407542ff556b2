// Stand-in for Baidu Location's LocationClientOption: how often to locate and what to report.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	/** Milliseconds between fixes; below 1000 locates once. */
	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}
}
