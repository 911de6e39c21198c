package org.normenix.ejb.util;

/**
 * checkUpdatable decides whether a value is handled; update does the write and may throw
 * UpdateException.
 */
public interface UpdateHistoryWriter<T> {
	/**
	 * @param t
	 * @return  true the data has be processed, false just ignore it 
	 */
	public boolean checkUpdatable(T t);
	/**
	 *
	 * do the really work
	 * @param t
	 */
	public void update(T t) throws UpdateException ;
}
