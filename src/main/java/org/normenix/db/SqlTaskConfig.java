/*
 * Root config for SqlTask: database settings plus the list of DBTransaction groups, which
 * getListStoredType reports for every list field.
 */
package org.normenix.db;

import java.util.ArrayList;

import org.normenix.util.ConfigObject;
import org.normenix.util.config.Database;

public class SqlTaskConfig extends ConfigObject{
    public Database database;
    
    public ArrayList<DBTransaction> dbTransaction=new ArrayList<DBTransaction>();

    public Class getListStoredType(String listFieldName) {
        return DBTransaction.class;
    }
}
