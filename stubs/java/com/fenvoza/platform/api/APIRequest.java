// Stand-in for the host: an API call's parameters (the request's fields) and the caller's address.
package com.fenvoza.platform.api;

import com.fenvoza.framework.RequestData;
import com.fenvoza.framework.collection.Mapx;

public class APIRequest {
	private final RequestData request;

	public APIRequest(RequestData request) {
		this.request = request;
	}

	public Mapx<String, Object> getParameters() {
		return request;
	}

	public String getClientIP() {
		return request.getClientIP();
	}
}
