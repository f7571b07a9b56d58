// Stand-in for the host: the site of the current request.
package com.fenvoza.contentcore.bl;

import com.fenvoza.framework.Current;

public class SiteBL {
	/** The request's SiteID. */
	public static long getCurrentSite() {
		return Current.getRequest().getLong("SiteID");
	}
}
