/*
 * Tests ConfigObject.getInstance, which maps an XML file onto config classes. Attributes fill
 * fields, child elements fill nested objects, repeated elements fill lists or maps keyed by an
 * attribute, and tags registered at runtime pick their class. read writes the XML to a temporary
 * file first.
 */
package org.normenix.util;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

import org.normenix.component.DynamicComponentRuntimesConfig;
import org.normenix.component.cfg.AllComponentConfig;
import org.normenix.component.cfg.ResourcesConfig;
import org.normenix.component.cfg.SingleComponentConfig;
import org.normenix.component.cfg.WebContainerConfig;
import org.normenix.component.cfg.WebExtensionConfig;
import org.normenix.db.DBTransaction;
import org.normenix.db.SqlTaskConfig;
import org.normenix.util.config.Database;
import org.normenix.util.config.EMPoolConfig;
import org.xml.sax.SAXParseException;

public class ConfigObjectTest extends TestCase {

	static ConfigObject read(Class cls, String xml) throws Exception {
		File f = File.createTempFile("cfg", ".xml");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		// The caller casts the result to cls.
		return ConfigObject.getInstance(cls, f);
	}

	public void testComponentsFile() throws Exception {
		// A child element that is absent leaves its field null, as checked for private_libraries
		// and config_point.
		AllComponentConfig acfg = (AllComponentConfig) read(AllComponentConfig.class,
				"<components version='1.0' name='srv'><shared_librarys libsRoot='shared'/>"
				+ "<componet name='web' className='a.Web' type='open'><config_point name='webcfg' configObjectClass='a.WebCfg'/></componet>"
				+ "<componet name='admin' className='a.Admin' type='close' dependency='web'><private_libraries libsRoot='adm'/></componet>"
				+ "</components>");
		assertEquals("srv", acfg.name);
		assertEquals("1.0", acfg.version);
		assertEquals("shared", acfg.shared_librarys.libsRoot);
		assertEquals(2, acfg.componet.size());
		SingleComponentConfig web = acfg.componet.get(0), admin = acfg.componet.get(1);
		assertEquals("a.Web", web.className);
		assertEquals("open", web.type);
		assertEquals("webcfg", web.config_point.name);
		assertEquals("a.WebCfg", web.config_point.configObjectClass);
		assertNull(web.private_libraries);
		assertEquals("admin", admin.name);
		assertEquals("web", admin.dependency);
		assertEquals("adm", admin.private_libraries.libsRoot);
		assertNull(admin.config_point);
	}

	public void testResourcesLists() throws Exception {
		ResourcesConfig rc = (ResourcesConfig) read(ResourcesConfig.class,
				"<resources><database type='mysql' showSql='true' maxConnectionNum='5'>"
				+ "<url host='h' port='3306' dbname='d' usr='u' password='p'/></database>"
				+ "<entityManager/><entityManager/></resources>");
		assertEquals(1, rc.database.size());
		Database db = rc.database.get(0);
		assertEquals("mysql", db.type);
		assertTrue(db.showSql);
		assertEquals(5, db.maxConnectionNum);
		assertEquals("3306", db.url.port);
		assertEquals("u", db.url.usr);
		assertEquals(2, rc.entityManager.size());
		assertTrue(rc.entityManager.get(1) instanceof EMPoolConfig);
	}

	public void testMapKeyedByAlias() throws Exception {
		WebExtensionConfig wc = (WebExtensionConfig) read(WebExtensionConfig.class,
				"<ext><webApp URI='/a' dir='da'><log/></webApp><webApp URI='/b' dir='db'/></ext>");
		assertEquals(2, wc.webApp.size());
		assertEquals("da", wc.webApp.get("/a").dir);
		assertNotNull(wc.webApp.get("/a").log);
		assertEquals("db", wc.webApp.get("/b").dir);
	}

	public void testDynamicConfigPoint() throws Exception {
		// Registered before the read and removed in finally, so other tests do not see the type.
		DynamicComponentRuntimesConfig.registerType("web", WebContainerConfig.class);
		try {
			DynamicComponentRuntimesConfig dc = (DynamicComponentRuntimesConfig) read(DynamicComponentRuntimesConfig.class,
					"<runtimes shutdownPort='6000' isShowConsole='true'><web port='8080'/><other/></runtimes>");
			assertEquals(6000, dc.shutdownPort);
			assertTrue(dc.isShowConsole);
			WebContainerConfig web = (WebContainerConfig) dc.getDynamicConfigObject("web");
			assertEquals(8080, web.port);
			// The attribute is absent, so 10 is the class default.
			assertEquals(10, web.maxSessionNum);
			// <other/> has no registered type and is left out.
			assertEquals(1, dc.getCfgMap().size());
		} finally {
			DynamicComponentRuntimesConfig.removeType("web");
		}
	}

	public void testTransactionText() throws Exception {
		SqlTaskConfig sc = (SqlTaskConfig) read(SqlTaskConfig.class,
				"<task><dbTransaction name='t' autoCommit='true'>select 1;<sql stmt='select 2'/>select 3;</dbTransaction>"
				+ "<dbTransaction name='e'/></task>");
		DBTransaction t = sc.dbTransaction.get(0);
		assertTrue(t.autoCommit);
		assertEquals("select 1;select 3;", t.getText());
		assertEquals("select 2", t.sql.get(0).stmt);
		assertEquals("", sc.dbTransaction.get(1).getText());
	}

	public void testMalformedFile() throws Exception {
		try {
			// The unclosed componet makes parsing fail with SAXParseException.
			read(AllComponentConfig.class, "<components><componet></components>");
			fail();
		} catch (SAXParseException e) {
		}
	}
}
