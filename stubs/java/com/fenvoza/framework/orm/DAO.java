// Stand-in for the host: one row of one table keyed by ID; the columns come from the database's metadata.
package com.fenvoza.framework.orm;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DAO<T extends DAO<T>> implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Map<String, Map<String, Integer>> COLUMNS = new HashMap<String, Map<String, Integer>>();
	private final Mapx<String, Object> values = new Mapx<String, Object>(true);

	public String getTableName() {
		return getClass().getSimpleName();
	}

	/** The table's columns and their SQL types, in the table's order. */
	public Map<String, Integer> getColumns() {
		synchronized (COLUMNS) {
			return COLUMNS.computeIfAbsent(getTableName().toUpperCase(), k -> {
				Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
				try (ResultSet rs = com.fenvoza.framework.data.DBUtil.getConnection().prepareStatement("select * from " + getTableName() + " where 1=0").executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						columns.put(md.getColumnName(i), md.getColumnType(i));
					}
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
				return columns;
			});
		}
	}

	/** Values set, by column. */
	public Map<String, Object> getValues() {
		return values;
	}

	public Object get(String column) {
		return values.get(column);
	}

	/** A value for a number column is made a number; text that is no number becomes null. */
	public void set(String column, Object value) {
		for (Map.Entry<String, Integer> c : getColumns().entrySet()) {
			if (c.getKey().equalsIgnoreCase(column)) {
				int type = c.getValue();
				boolean number = type == Types.BIGINT || type == Types.INTEGER || type == Types.SMALLINT || type == Types.DECIMAL;
				if (number && value instanceof String) {
					value = ((String) value).trim().matches("-?\\d+") ? Long.valueOf(((String) value).trim()) : null;
				}
				values.put(c.getKey(), value);
			}
		}
	}

	protected long getLong(String column) {
		return values.getLong(column);
	}

	protected String getString(String column) {
		return values.getString(column);
	}

	public boolean fill() {
		DataTable dt = new Q("select * from " + getTableName() + " where ID=?", get("ID")).fetch();
		if (dt.getRowCount() == 0) {
			return false;
		}
		setValue(dt.get(0));
		return true;
	}

	public boolean insert() {
		return run(1);
	}

	public boolean update() {
		return run(2);
	}

	public boolean delete() {
		return run(3);
	}

	private boolean run(int op) {
		Transaction trans = new Transaction();
		trans.add(this, op);
		return trans.commit();
	}

	public DAOSet<T> query(Q where) {
		return toSet(new Q("select * from " + getTableName() + " ").append(where.getSQL(), where.getParams().toArray()).fetch());
	}

	public DAOSet<T> query(Q where, int pageSize, int pageIndex) {
		return toSet(new Q("select * from " + getTableName() + " ").append(where.getSQL(), where.getParams().toArray()).fetch(pageSize, pageIndex));
	}

	public DAOSet<T> fetch(Q where) {
		return query(where);
	}

	@SuppressWarnings("unchecked")
	private DAOSet<T> toSet(DataTable dt) {
		DAOSet<T> set = new DAOSet<T>();
		try {
			for (DataRow row : dt) {
				T dao = (T) getClass().getDeclaredConstructor().newInstance();
				dao.setValue(row);
				set.add(dao);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return set;
	}

	/** Copies only the table's columns, case ignored. */
	public void setValue(Map<String, ?> source) {
		Mapx<String, Object> map = Mapx.of(source, true);
		for (String column : getColumns().keySet()) {
			if (map.containsKey(column)) {
				set(column, map.get(column));
			}
		}
	}

	public void setValue(DataRow row) {
		setValue(row.toMapx());
	}

	public Mapx<String, Object> toMapx() {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (String column : getColumns().keySet()) {
			map.put(column, values.get(column));
		}
		return map;
	}

	public Mapx<String, Object> toCaseIgnoreMapx() {
		return Mapx.of(toMapx(), true);
	}

	public DataRow toDataRow() {
		DataTable dt = new DataTable();
		for (String column : getColumns().keySet()) {
			dt.insertColumn(column);
		}
		dt.insertRow(toMapx().values().toArray());
		return dt.get(0);
	}
}
