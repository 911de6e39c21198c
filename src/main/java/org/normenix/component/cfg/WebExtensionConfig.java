/*
 * Holds WebAppConfig entries by key in webApp. getHashStoredType reports WebAppConfig for any map
 * field name.
 */
package org.normenix.component.cfg;

import java.util.HashMap;

import org.normenix.util.ConfigObject;

public class WebExtensionConfig extends ConfigObject{

    public Class getHashStoredType(String hashFieldName) {
        return WebAppConfig.class;
    }   
    
    public HashMap<String,WebAppConfig> webApp = new HashMap<String,WebAppConfig>();
}
