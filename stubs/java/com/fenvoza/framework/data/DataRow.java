// Stand-in for the host: one row of a DataTable; columns are found without case.
package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataRow implements Serializable {
	private static final long serialVersionUID = 1L;
	final List<String> columns;
	final List<Object> values;

	DataRow(List<String> columns, List<Object> values) {
		this.columns = columns;
		this.values = values;
	}

	/** The index of the column, case ignored; -1 when there is none. */
	static int indexOf(List<String> columns, String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	public Object get(String column) {
		int i = indexOf(columns, column);
		return i < 0 ? null : values.get(i);
	}

	public String getString(String column) {
		Object v = get(column);
		return v == null ? null : String.valueOf(v);
	}

	public long getLong(String column) {
		return Mapx.toLong(get(column));
	}

	public void set(String column, Object value) {
		int i = indexOf(columns, column);
		if (i >= 0) {
			values.set(i, value);
		}
	}

	public Mapx<String, Object> toMapx() {
		Mapx<String, Object> map = new Mapx<String, Object>(true);
		for (int i = 0; i < columns.size(); i++) {
			map.put(columns.get(i), values.get(i));
		}
		return map;
	}

	static DataRow of(List<String> columns) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < columns.size(); i++) {
			values.add(null);
		}
		return new DataRow(columns, values);
	}
}
