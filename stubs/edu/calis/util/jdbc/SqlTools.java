/*
 * Stands in for edu.calis.util.jdbc.SqlTools, outside code that no registry serves: only the
 * members this project calls. Each is safe on null and logs instead of throwing, as callers use
 * them in finally blocks.
 */
package edu.calis.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SqlTools {
	static Log log = LogFactory.getLog(SqlTools.class);

	public static void closeStatement(Statement stmt) {
		if (stmt == null)
			return;
		try {
			stmt.close();
		} catch (SQLException e) {
			log.warn("close statement fail", e);
		}
	}

	public static void rollbackConnection(Connection c) {
		if (c == null)
			return;
		try {
			c.rollback();
		} catch (SQLException e) {
			log.warn("rollback fail", e);
		}
	}

	public static void closeConnection(Connection c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (SQLException e) {
			log.warn("close connection fail", e);
		}
	}
}
