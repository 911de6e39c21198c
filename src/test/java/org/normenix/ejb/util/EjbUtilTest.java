/*
 * Tests XML binding through XMLBinder, ConfigUtil's generated persistence XML, IdGenerateHook and
 * IP2String. The static block registers the tag names box and item before any test binds. pg
 * describes a local PostgreSQL database, and EntityManagerPoolTest reuses it.
 */
package org.normenix.ejb.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import junit.framework.TestCase;

import org.normenix.util.config.Database;
import org.normenix.util.pool.PoolableObjectWrapper;
import org.w3c.dom.Document;

import edu.calis.util.jdbc.ZConnectionPoolManager;

public class EjbUtilTest extends TestCase {
	static {
		// Runs once when the class loads, so both tags are known in every test here and in
		// EntityManagerPoolTest, which calls into this class.
		XMLBinder.register("box", EjbBox.class, "id");
		XMLBinder.register("item", EjbItem.class, "id");
	}

	static Database pg() {
		Database db = new Database();
		db.type = ZConnectionPoolManager.DBTYPE_POSTGRESQL;
		db.url = new Database.Url();
		db.url.host = "127.0.0.1";
		db.url.port = "5432";
		db.url.dbname = "test";
		db.url.usr = "postgres";
		db.url.password = "";
		db.maxConnectionNum = 3;
		return db;
	}

	/**
	 * T is inferred from the assignment target, so a root of another class fails there with a
	 * ClassCastException. A null pool means no stored entity is looked up.
	 */
	static <T> T bind(String xml, EnumSet<XMLBinder.RelationStyle> style, EntityManagerPool pool) throws Exception {
		return XMLBinder.bind(new ByteArrayInputStream(xml.getBytes("UTF-8")), style, pool);
	}

	public void testBindNestedEntityAndHierarchicalCollection() throws Exception {
		// The namespaced root and the unknown attribute bogus are expected to be tolerated. main
		// binds to the one-to-one property, and the items wrapper holds item elements in order.
		EjbBox b = bind("<t:box xmlns:t='urn:t' name='b1' bogus='x'><main name='m' qty='3'/>"
				+ "<items><item name='x'/><item name='y' code='c'/></items></t:box>",
				EnumSet.noneOf(XMLBinder.RelationStyle.class), null);
		assertEquals("b1", b.getName());
		assertEquals("m", b.getMain().getName());
		assertEquals(3, b.getMain().getQty());
		assertEquals(2, b.getItems().size());
		assertEquals("x", b.getItems().get(0).getName());
		assertEquals("c", b.getItems().get(1).getCode());
	}

	public void testBindFlatCollection() throws Exception {
		// With CollectionFlat, each items element is itself a list member and there is no wrapper.
		EjbBox b = bind("<box><items name='x'/><items name='y'/></box>", EnumSet.of(XMLBinder.RelationStyle.CollectionFlat), null);
		assertEquals(2, b.getItems().size());
		assertEquals("y", b.getItems().get(1).getName());
	}

	public void testBindUnregisteredTagFails() throws Exception {
		try {
			// An unregistered child tag must fail with a message naming it.
			bind("<box><bogus/></box>", EnumSet.noneOf(XMLBinder.RelationStyle.class), null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("bogus"));
		}
	}

	/**
	 * Writes the configuration for unit "u", with a class cache for EjbItem and a collection cache
	 * for EjbBox.items, and returns it as text.
	 */
	static String ejbXml() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ArrayList<Class> cls = new ArrayList<Class>();
		cls.add(EjbItem.class);
		ArrayList<String> cols = new ArrayList<String>();
		cols.add("org.normenix.ejb.util.EjbBox.items");
		ConfigUtil.db2HibernateEjbXML(pg(), "u", new PrintStream(bo, true, "UTF-8"), cls, cols);
		return bo.toString("UTF-8");
	}

	public void testEjbXmlLayouts() throws Exception {
		// With the property unset, the entity-manager layout is expected.
		System.clearProperty("rlscfg.hdbver");
		String x = ejbXml();
		assertTrue(x, x.contains("<entity-manager>") && x.contains("<name>u</name>") && x.trim().endsWith("</entity-manager>"));
		assertTrue(x, x.contains("<class>org.normenix.ejb.util.EjbBox</class>") && x.contains("<class>org.normenix.ejb.util.EjbItem</class>"));
		assertTrue(x, x.contains("<property name=\"hibernate.dialect\" value=\"org.hibernate.dialect.PostgreSQLDialect\"/>"));
		assertTrue(x, x.contains("<property name=\"hibernate.connection.url\" value=\"jdbc:postgresql://127.0.0.1:5432/test\"/>"));
		assertTrue(x, x.contains("<property name=\"hibernate.ejb.classcache.org.normenix.ejb.util.EjbItem\" value=\"read-write\"/>"));
		assertTrue(x, x.contains("<property name=\"hibernate.ejb.collectioncache.org.normenix.ejb.util.EjbBox.items\" value=\"read-write\"/>"));
		// The value 320 switches to the persistence-unit layout. finally clears it again so other
		// tests get the default.
		System.setProperty("rlscfg.hdbver", "320");
		try {
			x = ejbXml();
		} finally {
			System.clearProperty("rlscfg.hdbver");
		}
		assertTrue(x, x.contains("<persistence>") && x.contains("<persistence-unit name=\"u\" transaction-type=\"RESOURCE_LOCAL\">"));
		assertTrue(x, x.trim().endsWith("</persistence-unit>\n</persistence>") && !x.contains("<name>"));
	}

	public void testEjbXmlEscapesValues() throws Exception {
		Database db = pg();
		// Contains all five XML special characters. Parsing the output and reading it back by
		// XPath proves the values were escaped.
		db.url.password = "a&<\"'>";
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ConfigUtil.db2HibernateEjbXML(db, "u&1", new PrintStream(bo, true, "UTF-8"), new ArrayList<Class>(), new ArrayList<String>());
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bo.toByteArray()));
		XPath x = XPathFactory.newInstance().newXPath();
		assertEquals("u&1", x.evaluate("/entity-manager/name", d));
		assertEquals("a&<\"'>", x.evaluate("//property[@name='hibernate.connection.password']/@value", d));
	}

	/**
	 * An entity subclass as a proxy library makes it: the overriding id getter has no annotation.
	 */
	public static class ShadowItem extends EjbItem {
		public String getId() {
			return super.getId();
		}
	}

	public void testIdNamedInShadowMapGetsUuid() throws Exception {
		// Names the id property for ShadowItem by class name, since the override carries no
		// annotation. The entry stays in the static map for the rest of the run.
		IdGenerateHook.idNameForShadowMap.put(ShadowItem.class.getName(), "id");
		ShadowItem s = new ShadowItem();
		new IdGenerateHook().beforeInvoke(new PoolableObjectWrapper<Object>(s, null, null, Runnable.class),
				EntityManager.class.getMethod("persist", Object.class), new Object[] { s });
		// Throws if the hook left the id unset or not in UUID form.
		UUID.fromString(s.getId());
	}

	public void testIP2String() {
		// 192*16777216 + 168*65536 + 1*256 + 1 = 3232235777. This is above Integer.MAX_VALUE, so a
		// long is needed.
		assertEquals(3232235777L, IP2String.ipToInt("192.168.1.1"));
		assertEquals("192.168.1.1", IP2String.IntToIP(3232235777L));
		try {
			// An address with three parts must be rejected.
			IP2String.ipToInt("1.2.3");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
