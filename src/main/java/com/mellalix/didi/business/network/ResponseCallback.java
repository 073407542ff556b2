/*
 * Contract for receiving a parsed server reply. RequestController fills a Response with a
 * ResultCode mapped from the JSON status, the JSON text and, for offline replies, the info text,
 * then passes it to handleResponse.
 */
package com.mellalix.didi.business.network;

public interface ResponseCallback {
	enum ResultCode {
		VERSIONLOW("version_low"), OFFLINE("off_line"), OK("ok"), FAILED("failed"), TIMEOUT("timeout"), NOT_FOUND(
				"not_found");

		private String label;

		private ResultCode(String str) {
			label = str;
		}

		public String toString() {
			return label;
		}
	}

	public static class Response {
		private ResultCode code;
		private String json;
		private String info;

		public ResultCode getCode() {
			return code;
		}

		public void setCode(ResultCode code) {
			this.code = code;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}

	public void handleResponse(Response response);

}
