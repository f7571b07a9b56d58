// Stand-in for the host: sites by ID.
package com.fenvoza.contentcore.util;

import com.fenvoza.schema.ZCSite;

public class SiteUtil {
	/** The site, or null. */
	public static ZCSite getDAO(long id) {
		ZCSite site = new ZCSite();
		site.set("ID", id);
		return site.fill() ? site : null;
	}
}
