package org.normenix.util.config;

import org.normenix.util.ConfigObject;

/**
 * One entityManager entry of a container's resources.
 */
public class EMPoolConfig extends ConfigObject {
}
