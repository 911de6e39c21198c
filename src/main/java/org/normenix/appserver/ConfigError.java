/*
 * Configuration failure that carries a runtime exception type, as its superclass requires.
 * GeneralServer throws it with the fatal type when the configuration class cannot be created.
 */
package org.normenix.appserver;

import org.normenix.component.ComponetRuntimeException;
import org.normenix.component.RuntimeExceptionType;

/**
 * 程序配置异常类
 *
 */
public class ConfigError extends ComponetRuntimeException {

	

	public ConfigError(Throwable cause, RuntimeExceptionType rt) {
		super(cause, rt);
	}

	public ConfigError(String message, RuntimeExceptionType rt) {
		super(message, rt);
	}

	public ConfigError(String message, Throwable cause, RuntimeExceptionType rt) {
		super(message, cause, rt);
	}

	public static void main(String args[]){
		
	}
}
