// Stand-in for the host: rows of named columns, as the plug-in reads and changes them.
package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataTable implements Iterable<DataRow>, Serializable {
	private static final long serialVersionUID = 1L;
	private final List<String> columns = new ArrayList<String>();
	private final List<DataRow> rows = new ArrayList<DataRow>();

	public List<String> getColumns() {
		return columns;
	}

	public void insertColumn(String column) {
		columns.add(column);
		for (DataRow row : rows) {
			row.values.add(null);
		}
	}

	public boolean containsColumn(String column) {
		return DataRow.indexOf(columns, column) >= 0;
	}

	public void insertRow(Object[] values) {
		rows.add(new DataRow(columns, new ArrayList<Object>(Arrays.asList(values))));
	}

	/** A row of other columns is copied by column name; an empty table takes the row's columns. */
	public void insertRow(DataRow row) {
		if (columns.isEmpty()) {
			columns.addAll(row.columns);
		}
		DataRow copy = DataRow.of(columns);
		for (String column : columns) {
			copy.set(column, row.get(column));
		}
		rows.add(copy);
	}

	public int getRowCount() {
		return rows.size();
	}

	public DataRow get(int i) {
		return rows.get(i);
	}

	public String getString(int i, String column) {
		return rows.get(i).getString(column);
	}

	public long getLong(int i, String column) {
		return rows.get(i).getLong(column);
	}

	public void set(int i, String column, Object value) {
		rows.get(i).set(column, value);
	}

	public Mapx<String, Object> toMapx(int keyIndex, int valueIndex) {
		return toMapx(columns.get(keyIndex), columns.get(valueIndex));
	}

	public Mapx<String, Object> toMapx(String keyColumn, String valueColumn) {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (DataRow row : rows) {
			map.put(row.getString(keyColumn), row.get(valueColumn));
		}
		return map;
	}

	/** Adds the column column + "Name" with each value's text in map. */
	public void decodeColumn(String column, Map<?, ?> map) {
		insertColumn(column + "Name");
		for (DataRow row : rows) {
			Object text = map.get(row.getString(column));
			row.set(column + "Name", text == null ? null : String.valueOf(text));
		}
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
