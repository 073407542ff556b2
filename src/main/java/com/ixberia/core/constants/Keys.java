/*
 * Six public string keys, "data0" through "data5", kept as mutable static fields.
 */
package com.ixberia.core.constants;

public class Keys {
	public static String dataKey0 = "data0";
	public static String dataKey1 = "data1";
	public static String dataKey2 = "data2";
	public static String dataKey3 = "data3";
	public static String dataKey4 = "data4";
	public static String dataKey5 = "data5";
}
