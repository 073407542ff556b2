// Stand-in for the pjsua binding's callback: what the device reports about accounts and calls.
package org.pjsip.pjsua;

public interface Callback {
	void on_reg_state(int accId, int statusCode);

	void on_incoming_call(int accId, int callId, String remoteUri);

	void on_call_state(int callId, int state);
}
