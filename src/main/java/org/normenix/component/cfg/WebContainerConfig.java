/*
 * Web container settings with defaults: port 80, maxSessionNum 10, sessionTimeout 20 and
 * runtimeLibHome lib/wpl, plus a log setting.
 */
package org.normenix.component.cfg;

import org.normenix.util.ConfigObject;
import org.normenix.util.config.Log;

public class WebContainerConfig extends ConfigObject {
    public int port = 80;
    public int maxSessionNum = 10;
    public int sessionTimeout = 20;
    public String runtimeLibHome = "lib/wpl";
    public Log  log;
}
