/*
 * Stands in for edu.calis.util.jdbc.ZConnectionPool, outside code that no registry serves: only
 * the member this project calls. Each getConnection opens a JDBC connection to the pool's
 * database; SqlTools.closeConnection closes it (nothing is kept for reuse).
 */
package edu.calis.util.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.normenix.util.config.Database;

public class ZConnectionPool {
	private Database db;

	/**
	 * Loads the driver of db's type.
	 */
	ZConnectionPool(Database db) throws ClassNotFoundException {
		this.db = db;
		String driver = ZConnectionPoolManager.getDBRelatedParam(db.type, "JDBC_DRIVER");
		if (driver == null)
			throw new ClassNotFoundException("no JDBC driver for database type " + db.type);
		Class.forName(driver);
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(
				ZConnectionPoolManager.getJDBCURL(db.type, db.url.host, db.url.port, db.url.dbname),
				db.url.usr, db.url.password);
	}
}
