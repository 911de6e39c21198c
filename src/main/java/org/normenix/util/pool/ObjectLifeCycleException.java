/*
 * Unchecked error for creating, checking or closing pooled objects; the wrapper uses it for
 * proxy-building failures.
 */
package org.normenix.util.pool;

public class ObjectLifeCycleException extends RuntimeException {

	private static final long serialVersionUID = -663899968650786503L;

	public ObjectLifeCycleException() {
	}

	public ObjectLifeCycleException(String message) {
		super(message);
	}

	public ObjectLifeCycleException(String message, Throwable cause) {
		super(message, cause);
	}

	public ObjectLifeCycleException(Throwable cause) {
		super(cause);
	}

}
