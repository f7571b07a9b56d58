// Stand-in for the host: an API call's reply: Status, Message, what put set, and DataTable.
package com.fenvoza.platform.api;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;

public class APIResponse extends Mapx<String, Object> {
	private static final long serialVersionUID = 1L;

	public void setStatus(int status) {
		put("Status", status);
	}

	public void setMessage(String message) {
		put("Message", message);
	}

	/** Only the columns asked for (names joined by commas); all when none are. */
	public void setDataTable(String columns, DataTable dt) {
		if (StringUtil.isNotEmpty(columns)) {
			DataTable picked = new DataTable();
			String[] names = columns.split(",");
			for (String name : names) {
				picked.insertColumn(name.trim());
			}
			for (DataRow row : dt) {
				Object[] values = new Object[names.length];
				for (int i = 0; i < names.length; i++) {
					values[i] = row.get(names[i].trim());
				}
				picked.insertRow(values);
			}
			dt = picked;
		}
		put("DataTable", dt);
	}
}
