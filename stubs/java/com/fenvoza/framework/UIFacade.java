// Stand-in for the host: base of UI classes; Request and Response are the current request's.
package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;

public abstract class UIFacade {
	protected RequestData Request = Current.getRequest();
	protected Mapx<String, Object> Response = Current.getResponse();

	protected String $V(String key) {
		return Request.getString(key);
	}

	protected long $L(String key) {
		return Request.getLong(key);
	}

	protected void $S(String key, Object value) {
		Response.put(key, value);
	}

	protected void success(String message) {
		Response.put("Status", 1);
		Response.put("Message", message);
	}

	protected void fail(String message) {
		Response.put("Status", 0);
		Response.put("Message", message);
	}
}
