/*
 * Contract for a container that adds web applications from a directory, starts, stops and reloads
 * them by name, and shuts down.
 */
package org.normenix.component.web;

public interface WebContainer {
	public void shutdown() throws Exception; 
    
	public WebAppContext addWebApp(String name,String dir);
	
	public void reloadApp(String name);
	
	public void stopApp(String name) throws WebAppException;
	
	public void startApp(String name) throws WebAppException;
	
}
