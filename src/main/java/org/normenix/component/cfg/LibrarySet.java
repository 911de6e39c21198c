/*
 * Configuration bean holding only the root path string for a set of libraries.
 */
package org.normenix.component.cfg;

import org.normenix.util.ConfigObject;

public class LibrarySet extends ConfigObject {
	public String libsRoot;
}
