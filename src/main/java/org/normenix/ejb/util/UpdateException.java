package org.normenix.ejb.util;

/**
 * Checked exception thrown by UpdateHistoryWriter.update when a write fails.
 */
public class UpdateException extends Exception{
	public UpdateException(String msg){
		super(msg);
	}
	public UpdateException(String msg ,Throwable cause){
		super(msg,cause);
	}
}
