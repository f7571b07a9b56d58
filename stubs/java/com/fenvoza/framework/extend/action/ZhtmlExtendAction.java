// Stand-in for the host: an action that adds to a host page at an extend point.
package com.fenvoza.framework.extend.action;

import com.fenvoza.framework.extend.ExtendException;

public abstract class ZhtmlExtendAction {
	public abstract void execute(ZhtmlContext context) throws ExtendException;

	public abstract boolean isUsable();
}
