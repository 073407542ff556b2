package com.mellalix.didi.business.util;

import java.util.Locale;

/**
 * Distance in metres as shown to the merchant: "850m" below a kilometre, "1.2km" from there.
 */
public class DistanceFormatter {

	public static String format(float metres) {
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format(Locale.US, "%.1fkm", metres / 1000f);
	}
}
