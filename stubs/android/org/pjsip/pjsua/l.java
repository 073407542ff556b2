// Stand-in for the pjsua binding's constants (pjsuaConstants; the app uses its shrunk names b_3 and d_3).
package org.pjsip.pjsua;

public class l {
	/** PJ_SUCCESS */
	public static final int b_3 = 0;
	/** PJ_TRUE */
	public static final int d_3 = 1;

	public static final int PJSIP_INV_STATE_CALLING = 1;
	public static final int PJSIP_INV_STATE_INCOMING = 2;
	public static final int PJSIP_INV_STATE_EARLY = 3;
	public static final int PJSIP_INV_STATE_CONFIRMED = 5;
	public static final int PJSIP_INV_STATE_DISCONNECTED = 6;
}
