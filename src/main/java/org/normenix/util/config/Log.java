package org.normenix.util.config;

import org.normenix.util.ConfigObject;

/**
 * The log element of a web container or web app.
 */
public class Log extends ConfigObject {
}
