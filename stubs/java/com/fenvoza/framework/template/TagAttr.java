// Stand-in for the host: an attribute that a template tag takes.
package com.fenvoza.framework.template;

public class TagAttr {
	private final String name;
	private final String description;

	/** The stand-in keeps the name and description, which /extend shows. */
	public TagAttr(String name, boolean mandatory, int dataType, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
