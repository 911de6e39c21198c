/*
 * Describes one plugin factory: its id, display name, apply order, implementing class name, jar
 * dependencies and the list of properties it accepts. The property list is the primary data, and a
 * name-keyed TreeMap index is derived from it on demand. Callers that need lookup by name go
 * through getPlugInPropertyIndex rather than the private map, so that the index is rebuilt from
 * the list when it has drifted. Setting the list or the index directly leaves the other untouched
 * until that rebuild runs.
 */
package org.normenix.plugin.config;

import java.util.ArrayList;
import java.util.TreeMap;

import org.normenix.util.ConfigObject;

public class PluginFactoryConfig extends ConfigObject {

    public PluginFactoryConfig() {
    }

    /**
     * Returns PluginPropertyConfig for any list field name, so plugInProperty entries are read as
     * property configs.
     */
    @Override
    public Class getListStoredType(String listFieldName) {
        return PluginPropertyConfig.class;
    }

    public String id;
    public String displayName;
    public int applyOrder;
    public String fullClassName;
    public DependencyConfig dependency;
    public ArrayList<PluginPropertyConfig> plugInProperty = new ArrayList<PluginPropertyConfig>();

    /**
     * Derived cache keyed by property name; it is filled only by getPlugInPropertyIndex and holds
     * nothing until that is first called.
     */
    private TreeMap<String, PluginPropertyConfig> plugInPropertyIndex = new TreeMap<String, PluginPropertyConfig>();

    public int getApplyOrder() {
        return applyOrder;
    }

    public void setApplyOrder(int applyOrder) {
        this.applyOrder = applyOrder;
    }

    public DependencyConfig getDependency() {
        return dependency;
    }

    public void setDependency(DependencyConfig dependency) {
        this.dependency = dependency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullClassName() {
        return fullClassName;
    }

    public void setFullClassName(String fullClassName) {
        this.fullClassName = fullClassName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<PluginPropertyConfig> getPlugInProperty() {
        return plugInProperty;
    }

    public void setPlugInProperty(ArrayList<PluginPropertyConfig> plugInProperty) {
        this.plugInProperty = plugInProperty;
    }

    /**
     * The index is rebuilt only when its size differs from the list's size, so an edit that keeps
     * the count the same reuses the old map. If two properties share a name, the later one wins
     * and the map ends up smaller than the list, so it is rebuilt on every call. A null name
     * throws NullPointerException, because TreeMap orders keys naturally.
     */
    public TreeMap<String, PluginPropertyConfig> getPlugInPropertyIndex() {
        if (plugInPropertyIndex.size() != plugInProperty.size()) {
            plugInPropertyIndex.clear();
            for (PluginPropertyConfig cfg : plugInProperty) {
                plugInPropertyIndex.put(cfg.name, cfg);
            }
        }
        return plugInPropertyIndex;
    }

    /**
     * A replacement map is kept as given until the next get finds its size differs from the
     * list's.
     */
    public void setPlugInPropertyIndex(
            TreeMap<String, PluginPropertyConfig> plugInPropertyIndex) {
        this.plugInPropertyIndex = plugInPropertyIndex;
    }
}
