// Stand-in for the pjsua binding's account configuration (pjsua_acc_config; shrunk name a).
package org.pjsip.pjsua;

public class a {
	String id;
	String regUri;
	String proxy;
	int registerOnAdd = l.d_3;

	public void setId(String id) {
		this.id = id;
	}

	public void setReg_uri(String regUri) {
		this.regUri = regUri;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	/** register_on_acc_add */
	public void k(int registerOnAdd) {
		this.registerOnAdd = registerOnAdd;
	}
}
