/*
 * Tests the server kernel and the server process against a home built by ComponentsManagerTest,
 * whose components a, b and c note each lifecycle call. One test drives GeneralServerKernel
 * directly and checks the exact order of start, reload, restart and stop notes. The other runs
 * GeneralServer in a child JVM with Config as its config class, then stops it by running
 * CloseClient in a second JVM.
 */
package org.normenix.appserver;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.normenix.component.ComponentsManager;
import org.normenix.component.ComponentsManagerTest;
import org.normenix.component.ComponetRuntimeContext;
import org.normenix.component.DynamicComponentRuntimesConfig;

public class GeneralServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The config of a server run from its home; licenseCheck says when start has gone past the
	 * console.
	 */
	public static class Config implements GeneralServerConfig {
		DynamicComponentRuntimesConfig rt = new DynamicComponentRuntimesConfig();

		public Config() {
			// The path is relative, so it resolves against the working directory, which run sets
			// to the home.
			rt.setCfgfile(new File("conf/runtime.xml"));
		}

		public void check() {
		}

		public void licenseCheck() {
			System.out.println("licence checked");
		}

		public String getServerFullName() {
			return "test server";
		}

		public String getWelcomeInfo() {
			return "welcome";
		}

		public void correct() {
		}

		public boolean isShowConsole() {
			return rt.isShowConsole;
		}

		public int getShutdownPort() {
			return rt.shutdownPort;
		}

		public String getServerHome() {
			return System.getProperty("user.dir");
		}

		public DynamicComponentRuntimesConfig getComponentRuntimesConfig() {
			return rt;
		}

		public void setComponentRuntimesConfig(DynamicComponentRuntimesConfig c) {
			rt = c;
		}
	}

	@Test
	public void kernelStartsReloadsAndShutsDownInOrder() throws Throwable {
		ComponentsManager m = ComponentsManagerTest.manager(tmp.getRoot(), ComponentsManagerTest.Probe.class.getName());
		ComponetRuntimeContext ctx = new ComponetRuntimeContext(m);
		Vector<String> notes = new Vector<String>();
		ctx.setAttribute("notes", notes);
		GeneralServerKernel k = new GeneralServerKernel();
		k.registerAll(m);
		k.startAll(ctx);
		k.reload("b", ctx);
		k.reloadAll(ctx);
		k.restart("c", ctx);
		// Polls up to 100 times 50 ms for the 12 notes expected before shutdown: 3 starts, 2 from
		// reloading b, 6 from reloadAll and 1 from restart.
		for (int i = 0; i < 100 && notes.size() < 12; i++)
			Thread.sleep(50);
		k.shutdown(ctx);
		// Reloading b stops and starts only b, while reloadAll stops c, b, a and starts them again
		// in order; shutdown adds the last three stops.
		assertEquals("[start a A, start b B, start c C, stop b B, start b B, stop c C, stop b B, stop a A, "
				+ "start a A, start b B, start c C, restart c C, stop c C, stop b B, stop a A]", notes.toString());
	}

	@Test
	public void serverProcessStopsThroughCloseClient() throws Exception {
		File home = tmp.getRoot();
		// Binding port 0 gets a free port from the system; closing it at once leaves it for the
		// server's shutdown port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		ComponentsManagerTest.makeHome(home, "", port, ComponentsManagerTest.Probe.class.getName());
		File out = new File(home, "out.txt");
		Process server = null, client = null;
		try {
			server = run(home, GeneralServer.class, out);
			String text = "";
			// Polls up to 300 times 100 ms until Config.licenseCheck prints its line, which comes
			// only after the three component starts.
			for (int i = 0; i < 300 && !text.contains("licence checked\n"); i++) {
				Thread.sleep(100);
				text = new String(Files.readAllBytes(out.toPath()));
			}
			assertEquals("start a A\nstart b B\nstart c C\nlicence checked\n", text);
			client = run(home, CloseClient.class, new File(home, "client.txt"));
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
			assertEquals(text + "stop c C\nstop b B\nstop a A\n", new String(Files.readAllBytes(out.toPath())));
		} finally {
			if (server != null)
				server.destroy();
			if (client != null)
				client.destroy();
		}
	}

	static Process run(File home, Class main, File out) throws Exception {
		// The child uses this JVM's java binary and class path, Config is named through the system
		// property, and the home is the working directory; stderr goes to out plus ".err".
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dorg.normenix.appserver.GeneralServerConfig=" + Config.class.getName(), main.getName()).directory(home)
				.redirectError(new File(out + ".err")).redirectOutput(out).start();
	}
}
