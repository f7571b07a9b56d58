// Stand-in for the host: the page that extend actions add to.
package com.fenvoza.framework.extend.action;

import com.fenvoza.framework.Host;
import com.fenvoza.framework.extend.ExtendException;

import java.io.IOException;

public class ZhtmlContext {
	private final StringBuilder out = new StringBuilder();

	/** Adds the file under ui/ on the class path. */
	public void include(String path) throws ExtendException {
		try {
			out.append(Host.resource("ui/" + path));
		} catch (IOException e) {
			throw new ExtendException(e.getMessage());
		}
	}

	public String getOut() {
		return out.toString();
	}
}
