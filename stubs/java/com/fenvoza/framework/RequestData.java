// Stand-in for the host: a request's fields, its headers and the client's address.
package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;

public class RequestData extends Mapx<String, Object> {
	private static final long serialVersionUID = 1L;
	private final Mapx<String, Object> headers = new Mapx<String, Object>(true);
	private String clientIP = "127.0.0.1";

	/** Header names are found without case. */
	public Mapx<String, Object> getHeaders() {
		return headers;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
}
