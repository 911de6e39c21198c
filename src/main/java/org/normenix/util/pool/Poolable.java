package org.normenix.util.pool;

public interface Poolable {

    
	boolean checkValid();
	
	/**
	 * 对象上次被使用的时间
	 */
	long getLastAccessTime();
	
	/**
	 * 标记最后一次被使用的时间
	 */
	long tagLastAccessTime();
	
	
	/**
	 * 
	 * 当前ref数加1
	 * @return 增加前的数 ,不是增加后的数
	 */
	int increaseRef();
	
	/**
	 * 当前ref数减1
	 * @return 减前的数 ,不是减后的数
	 */
	int decreaseRef();
	
	/**
	 * After a return, the pool treats a count of zero or less as fully returned.
	 */
	int getRefCount();
	
	/**
	 * Returns the previous count. The pool sets 0 when it takes over an object that timed out.
	 */
	int setRefCount(int refCount);
	
	/**
	 * 真正对象释放(关闭)
	 * @throws ObjectLifeCycleException 
	 *
	 */
	void realRelease() throws ObjectLifeCycleException;

	//==线程相关==
	/**
	 * 获取Context 线程
	 */
	Thread getContextThread();
	
	/**
	 * 设置当前运行线程
	 *
	 */
	void tagContextThread();
	
	//======

	//==检出时追踪相关，检测是否被泄露==
	void setTrace(String trace);
	
	String getTrace();
	//====
	
	/**
	 * 池ID
	 */
	String getPoolId();

	boolean isInUse();
	
	void setInUse(boolean isInUse);

	/**
	 * Returns the previous id.
	 */
	String setPoolId(String newId);
	
	void setLastAction(String action);
	
	String getLastAction();
	
	/**
	 * 最后一次成功调用时间
	 *
	 */
	void tagLastSuccessAccessTime();
	
	long getLastSuccessAccessTime();
	
	
}
