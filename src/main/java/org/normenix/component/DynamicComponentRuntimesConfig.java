/*
 * Runtime config model with fixed settings plus named entries. getDynamicType gives an entry's
 * class from a static type map shared by all instances, and setDynamicValue stores an entry.
 * ComponentsManager fills the map with each config point's class before reading the file, then
 * takes each component's config from getDynamicConfigObject by config point name.
 */
package org.normenix.component;

import java.io.File;
import java.util.HashMap;

import org.normenix.util.ConfigObject;

public class DynamicComponentRuntimesConfig extends ConfigObject {
    /**
     * Because the map is static, registerType, setTypeMap and removeType affect every instance.
     */
    private static HashMap<String, Class> typeMap = new HashMap<String, Class>();
    private HashMap<String, ConfigObject> cfgMap = new HashMap<String, ConfigObject>();
    public DynamicComponentRuntimesConfig() {

    }
    public String version;
    public String description;
    public int shutdownPort = 5656;
    public boolean isShowConsole = false;
    public static void registerType(String key, Class cls) {
        typeMap.put(key, cls);
    }

    public static void setTypeMap(HashMap<String, Class> types) {
        typeMap = types;
    }

    public static void removeType(String key) {
        typeMap.remove(key);
    }

    public ConfigObject getDynamicConfigObject(String key) {
        return cfgMap.get(key);
    }

    File cfgfile;

    public File getCfgfile() {
        return cfgfile;
    }

    public void setCfgfile(File cfgfile) {
        this.cfgfile = cfgfile;
    }


    public Class getDynamicType(String lname) {
        return typeMap.get(lname);
    }

    public void setDynamicValue(String lname, Object value) {
        // The value must be a ConfigObject, or the cast throws ClassCastException.
        this.cfgMap.put(lname, (ConfigObject) value);
    }
	public HashMap<String, ConfigObject> getCfgMap() {
		return cfgMap;
	}
	public void setCfgMap(HashMap<String, ConfigObject> cfgMap) {
		this.cfgMap = cfgMap;
	}

}
