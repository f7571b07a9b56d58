// Stand-in for the host: an extend action that fails.
package com.fenvoza.framework.extend;

public class ExtendException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExtendException(String message) {
		super(message);
	}
}
