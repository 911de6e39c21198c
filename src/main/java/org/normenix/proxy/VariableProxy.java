package org.normenix.proxy;

import java.lang.reflect.InvocationHandler;

/**
 *  @param <T> the context variable type
 *	
 */
public abstract class VariableProxy<T> implements InvocationHandler {
	
}
