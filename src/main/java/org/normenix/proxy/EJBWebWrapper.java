/*
 * Abstract VariableProxy subtype that adds no members of its own.
 */
package org.normenix.proxy;

public abstract class EJBWebWrapper<T> extends VariableProxy<T> {

}
