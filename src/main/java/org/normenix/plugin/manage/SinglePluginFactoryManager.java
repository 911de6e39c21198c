package org.normenix.plugin.manage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.normenix.plugin.PluginFactory;
import org.normenix.plugin.config.JarLibraryConfig;
import org.normenix.plugin.config.PluginFactoryConfig;
import org.normenix.util.ConfigObject;
import org.xml.sax.SAXException;

/**
 * used to initialization a single plugin factory instance
 */
public class SinglePluginFactoryManager<T extends PluginFactory> {
	protected PluginFactoryConfig factoryConfig;
	protected ClassLoader classLoader;
	protected String factoryDir;
	protected T factory;
	/**
	 * @param factoryDir the absolutely directory name of the factory,
	 * the filename of the factory file must be below:
	 * <pre>
	 * ${factoryDir}/${last folder name of factoryDir}.xml
	 * </pre>
	 * the content of the factory file should be a PluginFactoryConfig
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 */
	public SinglePluginFactoryManager(String factoryDir) throws ParserConfigurationException, SAXException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// The config file repeats the last path segment. For example, .../converters/csv gives
		// .../converters/csv/csv.xml.
		String xml = factoryDir.substring(factoryDir.lastIndexOf(File.separator) + 1);
		xml = factoryDir + File.separator + xml + ".xml";
		
		File cfg = new File(xml);
		// A missing or zero-length file is rejected before parsing.
		if(!cfg.exists() || cfg.length() == 0) {
			throw new ParserConfigurationException("wrong config file " + cfg.getAbsolutePath());
		}
		
		factoryConfig = (PluginFactoryConfig) ConfigObject.getInstance(PluginFactoryConfig.class, new File(xml));
		this.factoryDir = factoryDir;
		Vector<URL> urls = new Vector<URL>();
		// Jar names resolve against factoryDir. With no dependency the loader has no URLs and
		// finds everything through its parent.
		if(factoryConfig.dependency != null) {
			for (JarLibraryConfig lib : factoryConfig.dependency.library) {
				urls.add((new File(factoryDir + File.separator + lib.jarName)).toURL());
			}
		}
		URL[] rurls = new URL[urls.size()];
		urls.toArray(rurls);
		
		// The parent is the thread context loader, so classes visible there take precedence over
		// the factory's own jars.
		classLoader = new URLClassLoader(rurls
				, Thread.currentThread().getContextClassLoader());
		Class fcls = classLoader.loadClass(factoryConfig.fullClassName);
		
		// fails with ClassCastException if the class is not a PluginFactory
		fcls.asSubclass(PluginFactory.class);
		// Needs an accessible no-argument constructor. The cast to T is unchecked.
		factory = (T) ((PluginFactory)fcls.newInstance());
		
	}

	public T getPluginFactroy() {
		return factory;
	}

	public PluginFactoryConfig getFactoryConfig() {
		return factoryConfig;
	}

	public void setFactoryConfig(PluginFactoryConfig factoryConfig) {
		this.factoryConfig = factoryConfig;
	}
	
}
