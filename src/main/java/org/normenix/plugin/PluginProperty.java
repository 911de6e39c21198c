package org.normenix.plugin;

/**
 * One property handed to PluginFactory.getInstance: the name of a PluginPropertyConfig and its value.
 */
public class PluginProperty {
	public String name;
	public String value;

	public PluginProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
