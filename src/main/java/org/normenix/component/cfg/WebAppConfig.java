/*
 * Settings of one web application: URI, directory and log. getAlias returns the URI.
 */
package org.normenix.component.cfg;

import org.normenix.util.ConfigObject;
import org.normenix.util.config.IMultiValue;
import org.normenix.util.config.Log;

public class WebAppConfig extends ConfigObject implements IMultiValue{
    public String URI;
    public String dir;
    public Log log;
    public String getAlias() {
        return URI;
    }
}
