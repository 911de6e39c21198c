package org.normenix.util.config;

import org.apache.commons.logging.impl.LogFactoryImpl;

/**
 * The commons-logging factory GeneralServer names before it gets its first log.
 */
public class LogFactory extends LogFactoryImpl {
}
