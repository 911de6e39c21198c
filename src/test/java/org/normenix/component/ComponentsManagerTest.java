/*
 * Builds a server home on disk and checks how ComponentsManager loads components through their own
 * loaders. makeHome writes conf/comdef/Components.xml and conf/runtime.xml and copies compiled
 * Probe classes into the private_classes folders of b and c. manager builds a ComponentsManager
 * over that home, and GeneralServerTest reuses both helpers. The tests check which loader defines
 * each class, how a reload swaps in a new loader and instance, and that a missing component class
 * fails fatally with its name.
 */
package org.normenix.component;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.normenix.util.ConfigObject;

public class ComponentsManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Bound from the value attribute of each component's element in runtime.xml, e.g. <b
	 * value='B'/>.
	 */
	public static class ProbeConfig extends ConfigObject {
		public String value;
	}

	/**
	 * Notes each lifecycle call as "what name value" on stdout and in the context's "notes" list.
	 */
	public static class Probe extends Component<ProbeConfig> {
		public void start(ComponetRuntimeContext ctx) {
			note(ctx, "start");
		}

		public void restart(ComponetRuntimeContext ctx) {
			note(ctx, "restart");
		}

		public void stop(ComponetRuntimeContext ctx) {
			note(ctx, "stop");
		}

		void note(ComponetRuntimeContext ctx, String what) {
			// E.g. start on b with <b value='B'/> gives "start b B"; the list is filled only when
			// the caller has set the "notes" attribute.
			String s = what + " " + getName() + " " + getRuntimeConfig().value;
			System.out.println(s);
			List<String> notes = ctx.getAttribute("notes");
			if (notes != null)
				notes.add(s);
		}
	}

	/**
	 * A home with an open a, a semiopen b using a and a close c using b, each with a config
	 * point; b and c have the Probe class in their private_classes, found under libsRoot root+b
	 * and root+c, and b its ProbeConfig class too.
	 */
	public static void makeHome(File home, String root, int port, String aClass) throws IOException {
		// Binary name prefix of the nested classes, with $ as in their class-file names.
		String p = "org.normenix.component.ComponentsManagerTest$";
		String xml = "<all>";
		// Each entry is name, type, then the class of a or the dependency of b and c.
		for (String n : new String[] { "a open " + aClass, "b semiopen a", "c close b" }) {
			String[] s = n.split(" ");
			// Only a uses aClass and gets no dependency or private_libraries; b and c use Probe,
			// with libsRoot set to root plus their name.
			xml += "<componet name='" + s[0] + "' type='" + s[1] + "' className='" + (s[0].equals("a") ? s[2] : p + "Probe")
					+ (s[0].equals("a") ? "'>" : "' dependency='" + s[2] + "'><private_libraries libsRoot='" + root + s[0] + "'/>")
					+ "<config_point name='" + s[0] + "' configObjectClass='" + p + "ProbeConfig'/></componet>";
			File cls = new File(home, s[0] + "/private_classes/org/normenix/component/ComponentsManagerTest$Probe.class");
			cls.getParentFile().mkdirs();
			// cls.getName() is the bare file name ComponentsManagerTest$Probe.class, which
			// getResourceAsStream finds beside Probe's own class file.
			Files.copy(Probe.class.getResourceAsStream(cls.getName()), cls.toPath());
			// Only b gets a copy of ProbeConfig, so b's config object is of a class that its own
			// loader defines.
			if (s[0].equals("b"))
				Files.copy(ProbeConfig.class.getResourceAsStream("ComponentsManagerTest$ProbeConfig.class"),
						new File(cls.getParentFile(), "ComponentsManagerTest$ProbeConfig.class").toPath());
		}
		new File(home, "conf/comdef").mkdirs();
		Files.write(new File(home, "conf/comdef/Components.xml").toPath(), (xml + "</all>").getBytes());
		// port becomes the shutdown port; each config point reads the element named after its
		// component.
		Files.write(new File(home, "conf/runtime.xml").toPath(), ("<r shutdownPort='" + port
				+ "' isShowConsole='true'><a value='A'/><b value='B'/><c value='C'/></r>").getBytes());
	}

	/**
	 * The manager of a home made by makeHome, the working directory being the server home.
	 */
	public static ComponentsManager manager(File home, String aClass) throws Throwable {
		String cwd = System.getProperty("user.dir");
		// libsRoot is the home relative to the working directory plus "/", since cwd is passed to
		// the manager as the server home; 5656 is the shutdown port.
		makeHome(home, new File(cwd).toPath().relativize(home.toPath()) + "/", 5656, aClass);
		DynamicComponentRuntimesConfig rt = new DynamicComponentRuntimesConfig();
		rt.setCfgfile(new File(home, "conf/runtime.xml"));
		return new ComponentsManager(cwd, new File(home, "conf/comdef/Components.xml"), rt, null);
	}

	@Test
	public void loadsEachTypeWithItsLoaderAndReloadsThroughANewOne() throws Throwable {
		ComponentsManager m = manager(tmp.getRoot(), Probe.class.getName());
		Component a = m.getComponetsMap().get("a"), b = m.getComponetsMap().get("b"), c = m.getComponetsMap().get("c");
		// a is open, so its class is the Probe on the test class path itself.
		assertSame(Probe.class, a.getClass());
		assertSame(b.getLoader(), b.getClass().getClassLoader());
		// b's loader has a's loader as parent, while c's parent is the context loader, so c
		// reaches b only through its dependency loaders.
		assertSame(a.getLoader(), b.getLoader().getParent());
		assertSame(c.getLoader(), c.getClass().getClassLoader());
		assertSame(Thread.currentThread().getContextClassLoader(), c.getLoader().getParent());
		assertSame(b, c.getDependencies().get("b"));
		assertTrue(c.getLoader().getDependencyLoaders().contains(b.getLoader()));
		// b's config object is of b's own ProbeConfig class
		assertSame(b.getLoader(), b.getRuntimeConfig().getClass().getClassLoader());

		// Reloading b gives a new instance, loader and Probe class, keeps its place at index 1,
		// rebinds its config through the new loader and replaces b in c's dependencies.
		Component b2 = m.reloadComponet(b);
		assertNotSame(b.getLoader(), b2.getLoader());
		assertNotSame(b.getClass(), b2.getClass());
		assertSame(b2.getLoader(), b2.getClass().getClassLoader());
		assertSame(b2, m.getComponets().get(1));
		assertSame(b2.getLoader(), b2.getRuntimeConfig().getClass().getClassLoader());
		// Read by reflection, because b2's ProbeConfig is a different class from the test's own
		// ProbeConfig.
		assertEquals("B", b2.getRuntimeConfig().getClass().getField("value").get(b2.getRuntimeConfig()));
		assertSame(b2, c.getDependencies().get("b"));
		assertTrue(c.getLoader().getDependencyLoaders().contains(b2.getLoader()));
	}

	@Test
	public void aMissingClassIsFatalAndNamed() throws Throwable {
		try {
			// A nonexistent class for a makes building the manager itself fail.
			manager(tmp.getRoot(), "org.normenix.component.Missing");
			fail();
		} catch (ComponetRuntimeException e) {
			assertEquals(RuntimeExceptionType.fatal, e.getType());
			assertTrue(e.getMessage().contains("org.normenix.component.Missing"));
		}
	}
}
