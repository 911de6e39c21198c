/*
 * Locates one writer factory per context class loader, caches it, and asks it for an
 * UpdateHistoryWriter on each call. The class name comes from a system property named after this
 * class, or else from the first line of the service file, searched on the system class loader
 * before the context loader.
 */
package org.normenix.ejb.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public abstract  class UpdateHistoryWriterFactory {
	static HashMap<ClassLoader, UpdateHistoryWriterFactory> factoryMap = new HashMap<ClassLoader, UpdateHistoryWriterFactory>();
	static final String SERVICE_ID = "META-INF/services/org.normenix.ejb.util.UpdateHistoryWriterFactory";
	public abstract UpdateHistoryWriter getInstance(ClassLoader loader) ;
	@SuppressWarnings("unchecked")
	public static synchronized <T extends UpdateHistoryWriter> T  getUpdateHistoryWriter() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		UpdateHistoryWriterFactory fc = factoryMap.get(loader);
		if (fc == null) {
			String curFactoryName = System.getProperty(UpdateHistoryWriterFactory.class.getName());
			if (curFactoryName == null) {
				try {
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
					throw new RuntimeException("can not find " + " config of " + " " + UpdateHistoryWriterFactory.class.getSimpleName() + " ");
				}
			}

			try {
				// When no name was found, Class.forName receives null, so a missing configuration
				// ends in a RuntimeException rather than a null result.
				fc = (UpdateHistoryWriterFactory) Class.forName(curFactoryName, true, loader).newInstance();
				factoryMap.put(loader, fc);
			} catch (Throwable e) {
				throw new RuntimeException("wrong config of " + " " + UpdateHistoryWriterFactory.class.getSimpleName() + " : " + curFactoryName,
						e);
			}
		}
		return (T)fc.getInstance(loader);
	}
	
	
}
