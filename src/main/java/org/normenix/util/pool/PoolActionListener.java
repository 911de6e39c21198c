/*
 * GeneralObjectPool.returnObject calls onReturn first and afterReturn last when one is set.
 */
package org.normenix.util.pool;

public interface PoolActionListener<T extends Poolable> {
	
	void onReturn(T t);

	void afterReturn(T t);
	
	void beforeReuse(T t);

}
