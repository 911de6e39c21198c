/*
 * Resources a container uses: a list of Database settings and a list of EMPoolConfig entries. The
 * constructor creates both lists empty.
 */
package org.normenix.component.cfg;

import java.util.ArrayList;

import org.normenix.util.ConfigObject;
import org.normenix.util.config.Database;
import org.normenix.util.config.EMPoolConfig;
import org.xml.sax.Attributes;

/**
 * ResourcesConfig.java<br>
 * 表示container所使用的资源情况，包括数据库，远程调用等。
 */
public class ResourcesConfig extends ConfigObject {
    public ArrayList<Database> database ;
    
    /** 容器管理的数据库连接池 */
    public ArrayList<EMPoolConfig> entityManager ;

    public Class getListStoredType(String listFieldName, Attributes attrs) {
        return null;
    }

    /**
     * Matches the name exactly: "database" gives Database, and any other name, null included,
     * gives EMPoolConfig.
     */
    public Class getListStoredType(String listFieldName) {
        if ("database".equals(listFieldName)) {
            return Database.class;
        }else{
            return EMPoolConfig.class;
        }
    }

    public ResourcesConfig() {
        database = new ArrayList<Database>();
        entityManager = new ArrayList<EMPoolConfig>();
    }
}
