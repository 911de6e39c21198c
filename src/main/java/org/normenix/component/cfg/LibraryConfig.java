/*
 * Configuration bean carrying a single library directory or jar name.
 */
package org.normenix.component.cfg;

import org.normenix.util.ConfigObject;

public class LibraryConfig extends ConfigObject {
	public String dirOrJarName;
}
