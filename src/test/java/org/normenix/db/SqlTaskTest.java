/*
 * Runs SqlTask against a MariaDB table and checks both the booleans returned per transaction name
 * and the rows left behind. setUp drops sqltask_t, writes a source file and a task XML file naming
 * five transactions, and builds the task from that file. Each test runs names through exec and
 * then reads the table back through sql, which opens its own JDBC connection. tearDown drops the
 * table, so every test starts with no table.
 */
package org.normenix.db;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.commons.logging.LogFactory;

/**
 * Runs on MariaDB at 127.0.0.1:3306, database test, root with an empty password; the auto-commit
 * case on PostgreSQL at 127.0.0.1:5432, database test, user postgres.
 */
public class SqlTaskTest extends TestCase {
	SqlTask task;

	/**
	 * Encodes s as UTF-8 into a temporary file removed at JVM exit. The absolute path is returned
	 * so it can be embedded in the task XML.
	 */
	static File write(String name, String s) throws Exception {
		File f = File.createTempFile(name, ".txt");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(s.getBytes("UTF-8"));
		out.close();
		return f;
	}

	protected void setUp() throws Exception {
		sql("drop table if exists sqltask_t");
		File src = write("src", "insert into sqltask_t values (1, 'src');\n");
		// The expectations below depend on this file. create runs only while its except query
		// fails, that is, while the table is missing. fill runs only once its onlyif count
		// succeeds, and takes statements from the srclist file, a continued line, an escaped block
		// and a sql element. orphan's onlyif reads a table that never exists. bad's second insert
		// targets that same missing table.
		File cfg = write("task", "<sqlTask><database type='mysql' showSql='true'>"
				+ "<url host='127.0.0.1' port='3306' dbname='test' usr='root' password=''/></database>\n"
				+ "<dbTransaction name='create' except='select count(*) from sqltask_t'>"
				+ "create table sqltask_t (id int primary key, v varchar(20)) engine=InnoDB;</dbTransaction>\n"
				+ "<dbTransaction name='fill' onlyif='select count(*) from sqltask_t' srclist='" + src.getAbsolutePath() + "'>\n"
				+ "-- a comment line\n insert into sqltask_t \\\n values (2, 'inline')\n"
				+ "&lt;! a block\n select nothing !&gt;\n"
				+ "<sql stmt=\"insert into sqltask_t values (3, 'sql')\"/></dbTransaction>\n"
				+ "<dbTransaction name='orphan' onlyif='select 1 from sqltask_none'>insert into sqltask_t values (4, 'x');</dbTransaction>\n"
				+ "<dbTransaction name='bad'>insert into sqltask_t values (5, 'x');\n insert into sqltask_none values (1);</dbTransaction>\n"
				+ "</sqlTask>");
		task = new SqlTask(cfg.getAbsolutePath(), LogFactory.getLog(SqlTaskTest.class));
	}

	protected void tearDown() throws Exception {
		sql("drop table if exists sqltask_t");
	}

	/**
	 * A query not starting with "select" is executed and gives null. A select gives column 1 of
	 * its first row as a string. The connection closes in finally even when the statement fails.
	 */
	static String sql(String q) throws SQLException {
		Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
		try {
			if (!q.startsWith("select")) {
				c.createStatement().execute(q);
				return null;
			}
			ResultSet rs = c.createStatement().executeQuery(q);
			rs.next();
			return rs.getString(1);
		} finally {
			c.close();
		}
	}

	/**
	 * Copies the names into an ArrayList and returns one boolean per name, in the same order.
	 */
	boolean[] exec(String... names) throws Exception {
		return task.exec(new ArrayList<String>(Arrays.asList(names)));
	}

	public void testRunTransactions() throws Exception {
		// the unknown name gives false at its own place
		assertTrue(Arrays.equals(new boolean[] { true, false, true, false }, exec("create", "nosuch", "fill", "create")));
		// Ids 1, 2 and 3 come from fill's srclist file, continued line and sql element; the second
		// create adds no row.
		assertEquals("1:src,2:inline,3:sql", sql("select group_concat(id, ':', v order by id) from sqltask_t"));
	}

	public void testOnlyifCancels() throws Exception {
		// With no table yet, fill's onlyif count fails, so fill is cancelled and reports false.
		assertTrue(Arrays.equals(new boolean[] { false }, exec("fill")));
		// orphan's test query always fails, so id 4 is never inserted and the count stays 0.
		assertTrue(Arrays.equals(new boolean[] { true, false }, exec("create", "orphan")));
		assertEquals("0", sql("select count(*) from sqltask_t"));
	}

	public void testOnPostgreSQL() throws Exception {
		// PostgreSQL's driver refuses commit on an auto-commit connection, and a failed test
		// statement aborts the transaction until it is rolled back
		File cfg = write("pgtask", "<sqlTask><database type='postgresql'><url host='127.0.0.1' port='5432' dbname='test' usr='postgres' password=''/>"
				+ "</database><dbTransaction name='auto' autoCommit='true'>select 1;</dbTransaction>"
				+ "<dbTransaction name='orphan' onlyif='select 1 from sqltask_none'>select 1;</dbTransaction>"
				+ "<dbTransaction name='create' except='select 1 from sqltask_none'>select 1;</dbTransaction></sqlTask>");
		// A null log is passed; the test expects the task to run without one.
		task = new SqlTask(cfg.getAbsolutePath(), null);
		// orphan is false because its onlyif fails; create is true because its except fails. The
		// failed test queries come before auto, so on PostgreSQL they must not spoil the later
		// autoCommit transaction.
		assertTrue(Arrays.equals(new boolean[] { false, true, true }, exec("orphan", "create", "auto")));
	}

	public void testFailureRollsBack() throws Exception {
		// bad inserts id 5 and then fails on sqltask_none. The expected count of 0 shows the whole
		// transaction was rolled back.
		exec("create");
		try {
			exec("bad");
			fail();
		} catch (SQLException e) {
		}
		assertEquals("0", sql("select count(*) from sqltask_t"));
	}
}
