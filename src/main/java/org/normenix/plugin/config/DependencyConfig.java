/*
 * Describes a plugin's library dependencies as a list of jar entries, built on the shared
 * ConfigObject base.
 */
package org.normenix.plugin.config;

import java.util.ArrayList;

import org.normenix.util.ConfigObject;

public class DependencyConfig extends ConfigObject {

    public DependencyConfig() {
    }

    /**
     * Returns JarLibraryConfig for any list field name, so every list in this object, including
     * library, is read as jar entries.
     */
    @Override
    public Class getListStoredType(String listFieldName) {
        return JarLibraryConfig.class;
    }

    public ArrayList<JarLibraryConfig> library = new ArrayList<JarLibraryConfig>();

}
