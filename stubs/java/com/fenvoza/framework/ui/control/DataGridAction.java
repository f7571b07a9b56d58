// Stand-in for the host: a paged grid, made from the request's fields PageSize, PageIndex (from 0) and the rest as params.
package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.RequestData;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.ui.IPageEnableAction;

public class DataGridAction implements IPageEnableAction {
	private final RequestData params;
	private int total;
	private DataTable data = new DataTable();

	public DataGridAction(RequestData params) {
		this.params = params;
	}

	public String getParam(String key) {
		return params.getString(key);
	}

	@Override
	public int getPageSize() {
		return params.getInt("PageSize") > 0 ? params.getInt("PageSize") : 20;
	}

	@Override
	public int getPageIndex() {
		return params.getInt("PageIndex");
	}

	@Override
	public void setTotal(Q q) {
		total = DBUtil.getCount(q);
	}

	public int getTotal() {
		return total;
	}

	public void bindData(DataTable data) {
		this.data = data;
	}

	public DataTable getData() {
		return data;
	}
}
