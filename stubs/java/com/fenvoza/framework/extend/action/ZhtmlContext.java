// Stand-in for the host: the page that extend actions add to.
package com.fenvoza.framework.extend.action;

import com.fenvoza.framework.extend.ExtendException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ZhtmlContext {
	private final StringBuilder out = new StringBuilder();

	/** Adds the file under ui/ on the class path. */
	public void include(String path) throws ExtendException {
		try (InputStream in = ZhtmlContext.class.getClassLoader().getResourceAsStream("ui/" + path)) {
			if (in == null) {
				throw new ExtendException("No such file: ui/" + path);
			}
			out.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ExtendException(e.getMessage());
		}
	}

	public String getOut() {
		return out.toString();
	}
}
