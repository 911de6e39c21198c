/*
 * Stands in for edu.calis.util.jdbc.ZConnectionPoolManager, outside code that no registry serves:
 * only the members this project calls. It keeps the pools made for Database configs and knows the
 * JDBC driver and URL of each supported database type (mysql goes through MariaDB's driver).
 */
package edu.calis.util.jdbc;

import java.util.HashMap;

import org.normenix.util.config.Database;

public class ZConnectionPoolManager {
	public static final String DBTYPE_ORACLE = "oracle";
	public static final String DBTYPE_MYSQL = "mysql";
	public static final String DBTYPE_POSTGRESQL = "postgresql";
	public static final String DBTYPE_SQLSERVER = "sqlserver";

	private static HashMap<String, String> drivers = new HashMap<String, String>();
	static {
		drivers.put(DBTYPE_ORACLE, "oracle.jdbc.driver.OracleDriver");
		drivers.put(DBTYPE_MYSQL, "org.mariadb.jdbc.Driver");
		drivers.put(DBTYPE_POSTGRESQL, "org.postgresql.Driver");
		drivers.put(DBTYPE_SQLSERVER, "com.microsoft.sqlserver.jdbc.SQLServerDriver");
	}

	private HashMap<String, ZConnectionPool> pools = new HashMap<String, ZConnectionPool>();

	/**
	 * Only JDBC_DRIVER is known; null for anything else.
	 */
	public static String getDBRelatedParam(String dbtype, String param) {
		if ("JDBC_DRIVER".equals(param))
			return drivers.get(dbtype);
		return null;
	}

	public static String getJDBCURL(String dbtype, String host, String port, String dbname) {
		if (DBTYPE_ORACLE.equals(dbtype))
			return "jdbc:oracle:thin:@" + host + ":" + port + ":" + dbname;
		if (DBTYPE_MYSQL.equals(dbtype))
			return "jdbc:mariadb://" + host + ":" + port + "/" + dbname;
		if (DBTYPE_POSTGRESQL.equals(dbtype))
			return "jdbc:postgresql://" + host + ":" + port + "/" + dbname;
		if (DBTYPE_SQLSERVER.equals(dbtype))
			return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + dbname;
		return null;
	}

	/**
	 * Makes a pool for db and returns the key to get it back with.
	 */
	public String createConnectionPool(Database db) throws ClassNotFoundException {
		String key = getJDBCURL(db.type, db.url.host, db.url.port, db.url.dbname) + "?" + db.url.usr;
		if (!pools.containsKey(key))
			pools.put(key, new ZConnectionPool(db));
		return key;
	}

	public ZConnectionPool getConnectionPool(String key) {
		return pools.get(key);
	}
}
