package org.normenix.plugin;

/**
 * Checked exception thrown by PluginFactoryManager when a plugins folder is missing.
 */
public class PluginConfigException extends Exception {
	public PluginConfigException(String msg) {
		super(msg);
	}
}
