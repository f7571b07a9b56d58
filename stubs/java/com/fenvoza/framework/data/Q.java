// Stand-in for the host: SQL text with its parameters, a small builder, and its execution on H2.
package com.fenvoza.framework.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Q {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> params = new ArrayList<Object>();

	public Q() {
	}

	public Q(String sql, Object... params) {
		append(sql, params);
	}

	public Q append(String part, Object... values) {
		sql.append(part);
		if (values != null) {
			params.addAll(Arrays.asList(values));
		}
		return this;
	}

	public String getSQL() {
		return sql.toString();
	}

	public List<Object> getParams() {
		return params;
	}

	public Q select(String... columns) {
		return append("select " + String.join(",", columns));
	}

	public Q from(String... tables) {
		return append(" from " + String.join(",", tables));
	}

	public Q where() {
		return append(" where ");
	}

	public Q where(String column, Object value) {
		return append(" where " + column + "=?", value);
	}

	public Q and() {
		return append(" and ");
	}

	public Q eq(String column, Object value) {
		return append(column + "=?", value);
	}

	/** ids: "1,2,3". */
	public Q in(String column, String ids) {
		return in(column, Arrays.asList(ids.split(",")));
	}

	/** An empty collection matches no row. */
	public Q in(String column, Collection<?> values) {
		if (values.isEmpty()) {
			return append("1=0");
		}
		return append(column + " in (" + String.join(",", java.util.Collections.nCopies(values.size(), "?")) + ")", values.toArray());
	}

	public DataTable fetch() {
		return executeDataTable();
	}

	/** pageIndex counts from 0. */
	public DataTable fetch(int pageSize, int pageIndex) {
		return new Q(getSQL(), params.toArray()).append(" limit ? offset ?", pageSize, pageSize * pageIndex).executeDataTable();
	}

	public DataTable executeDataTable() {
		try (PreparedStatement ps = prepare(); ResultSet rs = ps.executeQuery()) {
			DataTable dt = new DataTable();
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				dt.insertColumn(md.getColumnLabel(i));
			}
			while (rs.next()) {
				Object[] row = new Object[md.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				dt.insertRow(row);
			}
			return dt;
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + " in: " + sql, e);
		}
	}

	/** The first column of the first row, 0 when there is none. */
	public long executeLong() {
		DataTable dt = executeDataTable();
		return dt.getRowCount() == 0 ? 0 : dt.getLong(0, dt.getColumns().get(0));
	}

	public int executeInt() {
		return (int) executeLong();
	}

	public int executeNoQuery() {
		try (PreparedStatement ps = prepare()) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + " in: " + sql, e);
		}
	}

	private PreparedStatement prepare() throws SQLException {
		Connection conn = DBUtil.getConnection();
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			ps.setObject(i + 1, v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v);
		}
		return ps;
	}
}
