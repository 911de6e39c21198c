/*
 * Finds and caches one listener factory per context class loader and asks it for a
 * RelationUpdateLinster. The factory class name comes from a system property named after this
 * class, or else from the first line of the service file. That class is instantiated with its
 * no-arg constructor on first use.
 */
package org.normenix.ejb.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public abstract  class RelationUpdateLinsterFactory {
	static HashMap<ClassLoader, RelationUpdateLinsterFactory> factoryMap = new HashMap<ClassLoader, RelationUpdateLinsterFactory>();
	static final String SERVICE_ID = "META-INF/services/org.normenix.ejb.util.RelationUpdateLinsterFactory";
	public abstract RelationUpdateLinster getInstance(ClassLoader loader) ;
	@SuppressWarnings("unchecked")
	public static synchronized <T extends RelationUpdateLinster> T  getRelationUpdateLinster() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		RelationUpdateLinsterFactory fc = factoryMap.get(loader);
		if (fc == null) {
			String curFactoryName = System.getProperty(RelationUpdateLinsterFactory.class.getName());
			if (curFactoryName == null) {
				try {
					// The system class loader is tried first, so its service file wins over one
					// that only the context loader sees; a read failure becomes a RuntimeException
					// without the cause.
					InputStream in = ClassLoader.getSystemResourceAsStream(SERVICE_ID);
					if (in == null) {
						in = loader.getResourceAsStream(SERVICE_ID);
					}
					if (in != null) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						curFactoryName = reader.readLine();
						reader.close();
					}
				} catch (Throwable e) {
					throw new RuntimeException("can not find " + " config of " + " " + RelationUpdateLinsterFactory.class.getSimpleName() + " ");
				}
			}
			// With no configured name the method returns null and caches nothing, so the lookup
			// repeats on the next call.
			if (curFactoryName == null)
				return null;

			try {
				fc = (RelationUpdateLinsterFactory) Class.forName(curFactoryName, true, loader).newInstance();
				factoryMap.put(loader, fc);
			} catch (Throwable e) {
				throw new RuntimeException("wrong config of " + " " + RelationUpdateLinsterFactory.class.getSimpleName() + " : " + curFactoryName,
						e);
			}
		}
		// getInstance runs on every call; whether it returns a fresh listener is up to the
		// factory.
		return (T)fc.getInstance(loader);
	}
	
	
}
