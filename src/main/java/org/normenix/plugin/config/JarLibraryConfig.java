/*
 * Holds the name of one jar library that a plugin depends on.
 */
package org.normenix.plugin.config;

import org.normenix.util.ConfigObject;

public class JarLibraryConfig extends ConfigObject {

    public JarLibraryConfig() {
    }

    public String jarName;

}
