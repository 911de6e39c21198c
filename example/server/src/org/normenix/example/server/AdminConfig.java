package org.normenix.example.server;

import org.normenix.util.ConfigObject;

/**
 * Config point of the adminApp component: &lt;adminApp title="..."/&gt; in conf/runtime.xml. It is
 * on the server's class path, as a reloaded component keeps the config object read at start.
 */
public class AdminConfig extends ConfigObject {
	public String title;
}
