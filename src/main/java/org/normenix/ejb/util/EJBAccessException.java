/*
 * Checked exception raised by entity import, update and delete operations; it wraps a message, a
 * cause or both.
 */
package org.normenix.ejb.util;

public class EJBAccessException extends Exception{
	public EJBAccessException(Throwable cause){
		super(cause);
	}
	public EJBAccessException(String msg ,Throwable cause){
		super(msg,cause);
	}
	public EJBAccessException(String msg){
		super(msg);
	}
}
