// Stand-in for the host: a page rendered on request, with the site and the request in its context.
package com.fenvoza.contentcore.template.types;

import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.template.AbstractExecuteContext;

public class InteractiveTemplate {
	public AbstractExecuteContext getContext(long siteID, boolean isLogin) {
		return new AbstractExecuteContext(SiteUtil.getDAO(siteID), Current.getRequest()) {
		};
	}
}
