/*
 * Tests how factories are looked up. A system property named after the factory class gives the
 * implementation class, and with none the services file or a null result decides. The stub classes
 * return dynamic proxies whose every call gives null.
 */
package org.normenix.ejb.util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

public class FactoryLookupTest extends TestCase {

	/**
	 * Every method returns null, so calling a method with a primitive return type through the stub
	 * would throw NullPointerException.
	 */
	static Object stub(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) { return null; }
		});
	}

	public static class Accessers extends EJBAccesserFactory {
		/**
		 * Static, because the factory creates its own Accessers instance by reflection and the
		 * test must read the name afterwards.
		 */
		static String asked;
		public boolean isSupport(Object obj) { return obj instanceof EjbItem; }
		public EJBAccesser getInstance(String ejbName) {
			asked = ejbName;
			return (EJBAccesser) stub(EJBAccesser.class);
		}
	}

	public static class Writers extends UpdateHistoryWriterFactory {
		public UpdateHistoryWriter getInstance(ClassLoader loader) { return (UpdateHistoryWriter) stub(UpdateHistoryWriter.class); }
	}

	public static class Linsters extends RelationUpdateLinsterFactory {
		public RelationUpdateLinster getInstance(ClassLoader loader) { return (RelationUpdateLinster) stub(RelationUpdateLinster.class); }
	}

	static void configure(Class<?> factory, Class<?> impl) {
		// The property stays set for later tests in the same JVM.
		System.setProperty(factory.getName(), impl.getName());
	}

	public void testEJBAccesserFactory() {
		configure(EJBAccesserFactory.class, Accessers.class);
		assertNotNull(EJBAccesserFactory.getEJBAccesser("Book"));
		assertEquals("Book", Accessers.asked);
	}

	public void testSmartImpReadsTheEntry() throws Exception {
		XMLBinder.register("item", EjbItem.class, "id");
		File f = File.createTempFile("imp", ".zip");
		f.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		out.putNextEntry(new ZipEntry("i.xml"));
		out.write("<item name='n'/>".getBytes("UTF-8"));
		out.close();
		ZipFile z = new ZipFile(f);
		// The item entry binds to an EjbItem, and the accesser is expected to be asked for under
		// that class's name.
		assertTrue(new Accessers().smartImp(z.getEntry("i.xml"), null, z));
		assertEquals(EjbItem.class.getName(), Accessers.asked);
		z.close();
	}

	public void testUpdateHistoryWriterFactory() {
		// named by the services file on the test class path
		UpdateHistoryWriterFactory.factoryMap.clear();
		System.clearProperty(UpdateHistoryWriterFactory.class.getName());
		UpdateHistoryWriter w = UpdateHistoryWriterFactory.getUpdateHistoryWriter();
		assertNotNull(w);
	}

	public void testRelationUpdateLinsterFactory() {
		RelationUpdateLinsterFactory.factoryMap.clear();
		System.clearProperty(RelationUpdateLinsterFactory.class.getName());
		// With no property and no cached factory, the lookup gives null.
		assertNull(RelationUpdateLinsterFactory.getRelationUpdateLinster());
		configure(RelationUpdateLinsterFactory.class, Linsters.class);
		RelationUpdateLinster l = RelationUpdateLinsterFactory.getRelationUpdateLinster();
		assertNotNull(l);
	}

	public void testCollectionAndClassUtil() {
		// Expected: the result keeps b and the last null, and a null array gives an empty list.
		assertEquals(Arrays.asList("b", null), CollectionUtil.toList(null, "b", null));
		assertTrue(CollectionUtil.toList((String[]) null).isEmpty());
		assertEquals(1, CollectionUtil.toSet(new String[] { "a", "a" }).size());
		assertTrue(ClassUtil.checkHasType(ArrayList.class, List.class));
		// ArrayList implements List directly but reaches Collection only through other types, and
		// that case is expected false.
		assertFalse(ClassUtil.checkHasType(ArrayList.class, Collection.class));
		assertTrue(ClassUtil.isSubClass(ArrayList.class, Object.class));
		// isSubClass follows only the superclass chain, so an interface gives false.
		assertFalse(ClassUtil.isSubClass(ArrayList.class, List.class));
	}
}
