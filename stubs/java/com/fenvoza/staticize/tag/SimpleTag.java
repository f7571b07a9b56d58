// Stand-in for the host: a tag that writes its output in onTagStart().
package com.fenvoza.staticize.tag;

import com.fenvoza.framework.template.AbstractTag;
import com.fenvoza.framework.template.exception.TemplateRuntimeException;

import java.io.StringWriter;

public abstract class SimpleTag extends AbstractTag {
	protected PageContext pageContext = new PageContext();

	public abstract int onTagStart() throws TemplateRuntimeException;

	@Override
	public void render(String body, StringBuilder out) throws Exception {
		onTagStart();
		out.append(pageContext.getOut());
	}

	/** What the tag writes to. */
	public static class PageContext {
		private final StringWriter out = new StringWriter();

		public StringWriter getOut() {
			return out;
		}
	}
}
