package org.normenix.util.config;

/**
 * A config object kept in a map field, under its alias.
 */
public interface IMultiValue {
	public String getAlias();
}
