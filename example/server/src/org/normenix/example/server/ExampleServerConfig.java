package org.normenix.example.server;

import java.io.File;

import org.normenix.appserver.ConfigError;
import org.normenix.appserver.GeneralServerConfig;
import org.normenix.component.DynamicComponentRuntimesConfig;

/**
 * Config of the example server. The server runs from its home folder (example/server); the
 * shutdown port and the console switch come from conf/runtime.xml.
 */
public class ExampleServerConfig implements GeneralServerConfig {
	String serverHome = System.getProperty("user.dir");
	DynamicComponentRuntimesConfig runtimes = new DynamicComponentRuntimesConfig();

	public ExampleServerConfig() {
		runtimes.setCfgfile(new File(serverHome + File.separator + "conf" + File.separator + "runtime.xml"));
	}

	public void check() throws ConfigError {
	}

	/**
	 * The example has no licence to check.
	 */
	public void licenseCheck() {
	}

	public String getServerFullName() {
		return "normenix example server";
	}

	public String getWelcomeInfo() {
		return "welcome to the normenix example server; type reload, reload all, reload NAME or shutdown";
	}

	public void correct() {
	}

	public boolean isShowConsole() {
		return runtimes.isShowConsole;
	}

	public int getShutdownPort() {
		return runtimes.shutdownPort;
	}

	public String getServerHome() {
		return serverHome;
	}

	public DynamicComponentRuntimesConfig getComponentRuntimesConfig() {
		return runtimes;
	}

	public void setComponentRuntimesConfig(DynamicComponentRuntimesConfig componetRuntimesConfig) {
		runtimes = componetRuntimesConfig;
	}
}
