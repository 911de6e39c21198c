/*
 * Loads plugin factories from a directory tree: each child entry of every named type folder under
 * the root is handed to SinglePluginFactoryManager, which reads its XML config and instantiates
 * the factory class. The constructor stores the loaded managers per folder name twice, as an
 * ordered catalog and as an id-keyed index. Broken factory directories are logged and skipped.
 */
package org.normenix.plugin.manage;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.plugin.PluginConfigException;
import org.normenix.plugin.PluginFactory;

/**
 * this class used to load plugin factories
 * from a logical plugin directory, 
 * each factory has an identifier, used to locate factory instance
 */
public class PluginFactoryManager {
	static Log log = LogFactory.getLog(PluginFactoryManager.class);

	String pluginsDir;

	/**
	 * Folder name to its loaded factories, in File.list order, which is not guaranteed to be
	 * sorted.
	 */
	HashMap<String, Vector<SinglePluginFactoryManager<PluginFactory>>> factoryCatalogMap
		= new HashMap<String, Vector<SinglePluginFactoryManager<PluginFactory>>>();
	/**
	 * Folder name to factory id to manager; it holds the same managers as that folder's catalog.
	 */
	HashMap<String, HashMap<String, SinglePluginFactoryManager<PluginFactory>>> factoryManagerIndexMap
		= new HashMap<String, HashMap<String, SinglePluginFactoryManager<PluginFactory>>>() ;
	/**
	 * @param pluginsDir the root directory of factories
	 * @param factoryFolderNames the child directory names of the factories, can have several factory type folders,
	 * such as converters, formatters
	 * @throws PluginConfigException 
	 */
	public PluginFactoryManager(String pluginsDir, String[] factoryFolderNames) throws PluginConfigException {
		
		this.pluginsDir = pluginsDir;
		File dir = new File(pluginsDir);
		if(!dir.exists()) {
			throw new PluginConfigException(
					"can not find plugins dir: " + pluginsDir);
		}
		for (String fd : factoryFolderNames) { 
			String factoryDir = pluginsDir + File.separator + fd;
			File fmtdir = new File(factoryDir);
			// A missing type folder aborts the whole construction, unlike a broken factory entry.
			if(!fmtdir.exists()) {
				throw new PluginConfigException(
						"can not find formatter dir: " + factoryDir);
			}
			String[] sfmtnames = fmtdir.list();
			HashMap<String, SinglePluginFactoryManager<PluginFactory>> factoryManagerIndex 
				= new HashMap<String, SinglePluginFactoryManager<PluginFactory>>();
			Vector<SinglePluginFactoryManager<PluginFactory>> factoryCotalog = new Vector<SinglePluginFactoryManager<PluginFactory>>();
			for (String fmtn : sfmtnames) {
				// Skips dot entries and a cvs entry in any letter case, such as "CVS".
				if(fmtn.equals(".") || fmtn.equals("..") || fmtn.equalsIgnoreCase("cvs")) continue;
				String full = factoryDir + File.separator + fmtn;
				try {
					SinglePluginFactoryManager sgm = new SinglePluginFactoryManager<PluginFactory>(full);
					String fid = sgm.getFactoryConfig().id;
					// Ids need only be unique within one type folder, since each folder has its
					// own index.
					SinglePluginFactoryManager dup = factoryManagerIndex.get(fid);
					// On a duplicate id the first-loaded entry wins: if a then b both declare id
					// "x", only a is kept in catalog and index.
					if(dup != null) {
						log.warn("wrong config of formatter factory in " + full 
								+ ", it has the same id with " + dup.factoryDir);
					}
					else {
						factoryCotalog.add(sgm);
						factoryManagerIndex.put(fid, sgm);
					}
				} catch (Throwable e) {
					log.warn("wrong config of formatter factory in " + full 
							+ ", just ignored");
				}
				
			}
			// A folder name repeated in factoryFolderNames replaces the earlier entry with a fresh
			// scan.
			factoryCatalogMap.put(fd, factoryCotalog);
			factoryManagerIndexMap.put(fd, factoryManagerIndex);
		}
	}
	
	public String getPluginsDir() {
		return pluginsDir;
	}

	/**
	 * Only replaces the stored path; the maps are not reloaded.
	 */
	public void setPluginsDir(String pluginsDir) {
		this.pluginsDir = pluginsDir;
	}

	public HashMap<String, Vector<SinglePluginFactoryManager<PluginFactory>>> getFactoryCatalogMap() {
		return factoryCatalogMap;
	}

	public void setFactoryCatalogMap(
			HashMap<String, Vector<SinglePluginFactoryManager<PluginFactory>>> factoryCatalogMap) {
		this.factoryCatalogMap = factoryCatalogMap;
	}

	public HashMap<String, HashMap<String, SinglePluginFactoryManager<PluginFactory>>> getFactoryManagerIndexMap() {
		return factoryManagerIndexMap;
	}

	public void setFactoryManagerIndexMap(
			HashMap<String, HashMap<String, SinglePluginFactoryManager<PluginFactory>>> factoryManagerIndexMap) {
		this.factoryManagerIndexMap = factoryManagerIndexMap;
	}

}
