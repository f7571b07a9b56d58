// Stand-in for the host: a paged list; it pages as the grid does.
package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.RequestData;

public class DataListAction extends DataGridAction {
	public DataListAction(RequestData params) {
		super(params);
	}
}
