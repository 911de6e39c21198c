package org.normenix.util.pool;

import java.io.PrintStream;

/**
 * The pool delegates object creation, validity checks and real closing here. getCloseMethod names
 * the method that the wrapper turns into a return to the pool.
 */
public interface ObjectLifeCycleManager<T> {

	/**
	 * 创建 对象
	 * 
	 */
	T createObject(Object... createArgs) throws ObjectLifeCycleException;
	
	/**
	 * 校验对象是否有效
	 * @return true 有效
	 * false无效
	 */
	boolean checkValid(T obj);

	/**
	 * 关闭 资源 同 createObject的行为是对称的
	 */
	void closeObject(T proxy) throws ObjectLifeCycleException;


	/**
	 * 关闭 对象时使用的 方法名, 
	 * 封装对象代利用此方法名阻隔关闭动作,利用connection.close()是关闭连接池中的连接
	 *
	 */
	String getCloseMethod();

	void showDebugStatus(PrintStream out);

}
