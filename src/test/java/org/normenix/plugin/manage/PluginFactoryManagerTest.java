/*
 * Builds a plugins tree in a temporary directory and loads it with PluginFactoryManager. conv
 * holds csv with two properties, two folders sharing the id dup, broken with a missing class, and
 * ext whose class exists only in a jar compiled during setUp; fmt is empty. tearDown deletes the
 * whole tree.
 */
package org.normenix.plugin.manage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

import org.normenix.plugin.PluginConfigException;
import org.normenix.plugin.PluginFactory;
import org.normenix.plugin.PluginProperty;
import org.normenix.plugin.config.PluginFactoryConfig;
import org.normenix.plugin.config.PluginPropertyConfig;

public class PluginFactoryManagerTest extends TestCase {
	public static class Echo implements PluginFactory<String> {
		/**
		 * Throws if the vector is empty; otherwise gives name=value of the first property.
		 */
		public String getInstance(Vector<PluginProperty> p) {
			return p.get(0).name + "=" + p.get(0).value;
		}
	}

	File root;
	String plugins;

	protected void setUp() throws Exception {
		root = Files.createTempDirectory("plugins").toFile();
		plugins = root + "/plugins";
		String echo = "fullClassName=\"" + Echo.class.getName() + "\"";
		write("plugins/conv/csv/csv.xml", "<factory id=\"csv\" " + echo + "><plugInProperty name=\"sep\">"
			+ "<optionValue display=\"Comma\" value=\",\"/><optionValue display=\"Semicolon\" value=\";\"/>"
			+ "</plugInProperty><plugInProperty name=\"quote\"/></factory>");
		write("plugins/conv/dup1/dup1.xml", "<factory id=\"dup\" " + echo + "/>");
		write("plugins/conv/dup2/dup2.xml", "<factory id=\"dup\" " + echo + "/>");
		write("plugins/conv/broken/broken.xml", "<factory id=\"broken\" fullClassName=\"no.Such\"/>");
		write("plugins/conv/ext/ext.xml", "<factory id=\"ext\" fullClassName=\"ext.Up\">"
			+ "<dependency><library jarName=\"up.jar\"/></dependency></factory>");
		// ext.Up is on no class path: only the jar listed by ext's dependency holds it
		write("src/ext/Up.java", "package ext; public class Up implements org.normenix.plugin.PluginFactory<String> {"
			+ " public String getInstance(java.util.Vector<org.normenix.plugin.PluginProperty> p) {"
			+ " return p.get(0).value.toUpperCase(); } }");
		// The jar or directory holding PluginFactory, so Up compiles against the interface.
		String cp = new File(PluginFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// javac writes Up.class under root, outside the plugins tree, and returns 0 on success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", cp, "-d", root.getPath(), root + "/src/ext/Up.java"));
		// Named as in ext's library jarName and placed in ext's folder.
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugins + "/conv/ext/up.jar"));
		jar.putNextEntry(new JarEntry("ext/Up.class"));
		jar.write(Files.readAllBytes(new File(root, "ext/Up.class").toPath()));
		jar.close();
		// An existing but empty category.
		new File(plugins, "fmt").mkdir();
	}

	protected void tearDown() {
		delete(root);
	}

	public void testLoad() throws Exception {
		PluginFactoryManager m = new PluginFactoryManager(plugins, new String[] {"conv", "fmt"});
		// Per-category map from factory id to its manager.
		HashMap<String, SinglePluginFactoryManager<PluginFactory>> index = m.getFactoryManagerIndexMap().get("conv");
		// broken is skipped, the two dups give one entry
		assertEquals(new HashSet<String>(Arrays.asList("csv", "ext", "dup")), index.keySet());
		assertEquals(3, m.getFactoryCatalogMap().get("conv").size());
		assertTrue(m.getFactoryCatalogMap().get("fmt").isEmpty());
		Vector<PluginProperty> props = new Vector<PluginProperty>();
		props.add(new PluginProperty("sep", "a;b"));
		assertEquals("sep=a;b", index.get("csv").getPluginFactroy().getInstance(props));
		// ext's class loads from up.jar; "a;b" in upper case is "A;B".
		assertEquals("A;B", index.get("ext").getPluginFactroy().getInstance(props));
	}

	public void testDuplicateIdKeepsFirst() throws Exception {
		PluginFactoryManager m = new PluginFactoryManager(plugins, new String[] {"conv"});
		String first = null;
		// File.list gives no fixed order, so the test takes whichever dup folder comes first in
		// the listing.
		for (String n : new File(plugins, "conv").list()) {
			if (first == null && n.startsWith("dup")) first = n;
		}
		assertTrue(m.getFactoryManagerIndexMap().get("conv").get("dup").factoryDir.endsWith(File.separator + first));
	}

	public void testMissingFolder() {
		try {
			// A listed category with no folder must throw, with the message ending in its name.
			new PluginFactoryManager(plugins, new String[] {"conv", "none"});
			fail();
		} catch (PluginConfigException e) {
			assertTrue(e.getMessage().endsWith("none"));
		}
	}

	public void testPropertyConfig() throws Exception {
		PluginFactoryConfig c = new SinglePluginFactoryManager<PluginFactory>(plugins + "/conv/csv").getFactoryConfig();
		PluginPropertyConfig sep = c.getPlugInPropertyIndex().get("sep");
		assertSame(c.plugInProperty.get(0), sep);
		// Keys come out sorted although sep is declared first.
		assertEquals("[quote, sep]", c.getPlugInPropertyIndex().keySet().toString());
		// Options are keyed by their display text.
		assertEquals(new HashSet<String>(Arrays.asList("Comma", "Semicolon")), sep.optionValue.keySet());
		assertEquals(";", sep.optionValue.get("Semicolon").value);
	}

	void write(String name, String text) throws Exception {
		File f = new File(root, name);
		// Creates any missing parent folders first.
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * Deletes children before their parent, since a folder must be empty to delete.
	 */
	static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null) for (File c : fs) delete(c);
		f.delete();
	}
}
