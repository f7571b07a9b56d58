// Stand-in for the host: a template that fails while it is rendered.
package com.fenvoza.framework.template.exception;

public class TemplateRuntimeException extends Exception {
	private static final long serialVersionUID = 1L;

	public TemplateRuntimeException(String message) {
		super(message);
	}
}
