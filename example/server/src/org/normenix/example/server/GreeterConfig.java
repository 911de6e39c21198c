package org.normenix.example.server;

import org.normenix.util.ConfigObject;

/**
 * Config point of the greeter component: &lt;greeter greeting="..."/&gt; in conf/runtime.xml.
 */
public class GreeterConfig extends ConfigObject {
	public String greeting;
}
