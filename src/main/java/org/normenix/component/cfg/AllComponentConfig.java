/*
 * Configuration bean for the whole component set: shared libraries, name, version and description
 * strings, and a list of single component entries that the constructor creates empty.
 */
package org.normenix.component.cfg;

import java.util.ArrayList;

import org.normenix.util.ConfigObject;

/**
 * AllComponentConfig.java<br>
 * 包含与找到所有组件的配置信息
 */
public class AllComponentConfig extends ConfigObject {
    public LibrarySet shared_librarys;

    /** 所找到的组件的列表 */
    public ArrayList<SingleComponentConfig> componet;

    /**
     * Returns SingleComponentConfig whatever the field name, so any list field is reported as
     * holding single component entries.
     */
    public Class getListStoredType(String listFieldName) {
        return SingleComponentConfig.class;
    }

    public AllComponentConfig() {
        componet = new ArrayList<SingleComponentConfig>();
    }

    public String version;
    public String name;
    public String description;
}
