/*
 * Contract for building a plugin object of type T from a vector of plugin properties.
 */
package org.normenix.plugin;

import java.util.Vector;

public interface PluginFactory<T> {
    public T getInstance(Vector<PluginProperty> pluginProperty);
}
