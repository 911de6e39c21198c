/*
 * Contract for a web application context: a name, added name/value parameters, its class loader
 * and a settable parent loader.
 */
package org.normenix.component.web;

public interface WebAppContext {
	public String getName();

	public void addParameter(String nm, String val);
	
	public ClassLoader getLoader();
	
	public ClassLoader getParentClassLoader();

	public void setAppLoaderParent(ClassLoader parent);
}
