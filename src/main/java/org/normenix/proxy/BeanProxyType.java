/*
 * Selects how GodProxy reads a bean: through fields, getter methods, or neither.
 */
package org.normenix.proxy;

public enum BeanProxyType {
	ByFeild,
	ByMethod,
	NoCache
}
