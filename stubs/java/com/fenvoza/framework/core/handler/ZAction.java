// Stand-in for the host: the reply of a page request.
package com.fenvoza.framework.core.handler;

public class ZAction {
	private String content;
	private String redirectURL;

	public void writeHTML(String html) {
		content = html;
	}

	public void end(String text) {
		content = text;
	}

	public void redirect(String url) {
		redirectURL = url;
	}

	public String getContent() {
		return content;
	}

	public String getRedirectURL() {
		return redirectURL;
	}
}
