/*
 * Turns a Database configuration into Hibernate connection properties and writes a JPA persistence
 * XML descriptor from them. convert2Hibernate2Prop maps the database type to a dialect and asks
 * ZConnectionPoolManager for the driver and JDBC URL. db2HibernateEjbXML adds fetch, encoding and
 * logging settings, lists every key of XMLBinder.ejbIdMap as a class, and marks the given classes
 * and collections for read-write second-level caching. The rlscfg.hdbver system property chooses
 * between two XML layouts.
 */
package org.normenix.ejb.util;

import edu.calis.util.jdbc.ZConnectionPoolManager;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.normenix.util.config.Database;

public class ConfigUtil {
	/*所支持的数据库*/
	
	private static HashMap<String,String> hibernate2DialectMapping =new HashMap<String,String>();
	
	public static Properties convert2Hibernate2Prop(Database db){
		if(hibernate2DialectMapping.isEmpty()){
			hibernate2DialectMapping.put(ZConnectionPoolManager.DBTYPE_ORACLE, "org.hibernate.dialect.OracleDialect");
			hibernate2DialectMapping.put(ZConnectionPoolManager.DBTYPE_MYSQL, "org.hibernate.dialect.MySQLDialect");
			hibernate2DialectMapping.put(ZConnectionPoolManager.DBTYPE_POSTGRESQL, "org.hibernate.dialect.PostgreSQLDialect");
			hibernate2DialectMapping.put(ZConnectionPoolManager.DBTYPE_SQLSERVER, "org.hibernate.dialect.SQLServerDialect");
		}
		Properties ps =new Properties();
		ps.put("hibernate.dialect", hibernate2DialectMapping.get(db.type));
		ps.put("hibernate.connection.driver_class", ZConnectionPoolManager.getDBRelatedParam(db.type, "JDBC_DRIVER"));
		ps.put("hibernate.connection.url", ZConnectionPoolManager.getJDBCURL(db.type, db.url.host, db.url.port, db.url.dbname));
		ps.put("hibernate.connection.username", db.url.usr);
		ps.put("hibernate.connection.password", db.url.password);
		// Stored as a String because the XML writer reads values back with getProperty, which
		// returns null for non-String values.
		ps.put("hibernate.connection.pool_size", "" + db.maxConnectionNum);
		return ps;
	}
	public static void db2HibernateEjbXML(Database db ,String unit ,PrintStream out ,ArrayList<Class> cachelist ,ArrayList<String> cacheCollectionlist) throws FileNotFoundException, UnsupportedEncodingException{
		Properties pts=convert2Hibernate2Prop(db);
		pts.put("hibernate.max_fetch_depth", "3");
		pts.put("hibernate.connection.characterEncoding", "UTF-8");
		pts.put("hibernate.connection.useUnicode", "TRUE");
		pts.put("hibernate.show_sql", ""+db.showSql);
		//xml版本
		String verstr=System.getProperty("rlscfg.hdbver");
		// Defaults to 310. For example, -Drlscfg.hdbver=320 selects the
		// persistence/persistence-unit layout, and any lower number keeps entity-manager/name. A
		// non-numeric value throws NumberFormatException.
		int ver=310;
		if(verstr!=null){
			ver=Integer.parseInt(verstr);
		}
 
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if(ver>=320){
			out.println("<persistence>");
			out.println("<persistence-unit name=\"" + escape(unit) + "\" transaction-type=\"RESOURCE_LOCAL\">");
		}else{
			out.println("<entity-manager>");
			out.println("<name>"+escape(unit)+"</name>");
		}
		// Only entities registered as keys in XMLBinder.ejbIdMap are listed, and their names are
		// written without escaping.
		for(String cls:XMLBinder.ejbIdMap.keySet()){
			out.println("\t<class>" +cls +"</class>");
		};
		out.println("<properties>");
		for(Object key:pts.keySet()){
			out.println("\t<property name=\"" +key.toString() +"\" value=\"" +escape(pts.getProperty(key.toString())) +"\"/>");
		}
		for(Class cls:cachelist){
			out.println("\t<property name=\"hibernate.ejb.classcache." + cls.getName() + "\" value=\"" + "read-write" +"\"/>");
		}
		for(String cc:cacheCollectionlist){
			out.println("\t<property name=\"hibernate.ejb.collectioncache." + cc + "\" value=\"" + "read-write" +"\"/>");
		}
		out.println("</properties>");
		if(ver>=320){
			out.println("</persistence-unit>\n</persistence>\n");
		}else{
			out.println("</entity-manager>");
		}
	}
	/**
	 * The text with the characters XML gives a meaning to written as entities, for element text
	 * and attribute values.
	 */
	private static String escape(String s){
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
