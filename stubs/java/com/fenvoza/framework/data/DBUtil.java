// Stand-in for the host: the one connection to the host's in-memory H2 database, and row counts.
package com.fenvoza.framework.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBUtil {
	private static final String URL = "jdbc:h2:mem:host;MODE=MySQL;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	private static Connection connection;

	public static synchronized Connection getConnection() throws SQLException {
		if (connection == null) {
			connection = DriverManager.getConnection(URL);
		}
		return connection;
	}

	/** The number of rows that q selects. */
	public static int getCount(Q q) {
		return new Q("select count(*) from (").append(q.getSQL(), q.getParams().toArray()).append(") t").executeInt();
	}

	/** Runs each statement of a script; statements end with a semicolon at the end of a line. */
	public static void runScript(String script) {
		for (String statement : script.split(";\\s*(\\r?\\n|$)")) {
			if (!statement.isBlank()) {
				new Q(statement).executeNoQuery();
			}
		}
	}
}
