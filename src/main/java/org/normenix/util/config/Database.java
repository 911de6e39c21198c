package org.normenix.util.config;

import org.normenix.util.ConfigObject;

/**
 * A database to connect to: its type (a ZConnectionPoolManager DBTYPE_ name) and where it is.
 */
public class Database extends ConfigObject {
	public String type;
	public Url url;
	public boolean showSql = false;
	public int maxConnectionNum;

	public static class Url extends ConfigObject {
		public String host;
		public String port;
		public String dbname;
		public String usr;
		public String password;
	}
}
