// Stand-in for the host: queued inserts, updates and deletes, run in one JDBC transaction on commit.
package com.fenvoza.framework.data;

import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.utility.LogUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
	public static final int INSERT = 1, UPDATE = 2, DELETE = 3, DELETE_AND_BACKUP = 5;
	private final List<Object[]> operations = new ArrayList<Object[]>();

	public void add(DAO<?> dao, int op) {
		operations.add(new Object[] { dao, op });
	}

	public void add(DAOSet<?> set, int op) {
		for (DAO<?> dao : set) {
			add(dao, op);
		}
	}

	public void insert(DAO<?> dao) {
		add(dao, INSERT);
	}

	public void delete(DAOSet<?> set) {
		add(set, DELETE);
	}

	/** The stand-in keeps no backup: it only deletes. */
	public void deleteAndBackup(DAOSet<?> set) {
		add(set, DELETE_AND_BACKUP);
	}

	/** True on success; on an error everything is rolled back and it gives false. */
	public boolean commit() {
		synchronized (DBUtil.class) {
			try {
				Connection conn = DBUtil.getConnection();
				conn.setAutoCommit(false);
				try {
					for (Object[] operation : operations) {
						toQ((DAO<?>) operation[0], (Integer) operation[1]).executeNoQuery();
					}
					conn.commit();
					return true;
				} catch (RuntimeException e) {
					LogUtil.info("Transaction rolled back: " + e.getMessage());
					conn.rollback();
					return false;
				} finally {
					conn.setAutoCommit(true);
					operations.clear();
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static Q toQ(DAO<?> dao, int op) {
		String table = dao.getTableName();
		if (op == DELETE || op == DELETE_AND_BACKUP) {
			return new Q("delete from " + table + " where ID=?", dao.get("ID"));
		}
		Q q = new Q(op == INSERT ? "insert into " + table + " (" : "update " + table + " set ");
		List<String> marks = new ArrayList<String>();
		for (Map.Entry<String, Object> e : dao.getValues().entrySet()) {
			q.append((marks.isEmpty() ? "" : ",") + e.getKey() + (op == INSERT ? "" : "=?"), op == INSERT ? new Object[0] : new Object[] { e.getValue() });
			marks.add("?");
		}
		if (op == INSERT) {
			return q.append(") values (" + String.join(",", marks) + ")", dao.getValues().values().toArray());
		}
		return q.append(" where ID=?", dao.get("ID"));
	}
}
