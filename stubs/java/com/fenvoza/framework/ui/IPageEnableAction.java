// Stand-in for the host: a paged list that a UI method fills.
package com.fenvoza.framework.ui;

import com.fenvoza.framework.data.Q;

public interface IPageEnableAction {
	int getPageSize();

	int getPageIndex();

	void setTotal(Q q);
}
