package org.normenix.util.pool;

import java.lang.reflect.Method;

public interface PooledObjInvokeHook {

	/**
	 * 执行指令 前 执行的incepter
	 * @return <li>SKIP 直接返回 null, 不执行指令
	 * <li>CONTINUE 继续执行
	 */
	ReturnType beforeInvoke(PoolableObjectWrapper caller,Method method,Object[] args);
	
	
	/**
	 * 执行指令 后 执行, 返回值作为调用结果
	 *
	 */
	Object afterInvoke(Object rt, PoolableObjectWrapper caller, Method method,Object[] args );
	
	
	/**
	 * Only SKIP changes the flow; any other value, null included, lets the call proceed.
	 */
	enum ReturnType{
		SKIP, //跳过,不执行指令返回
		CONTINUE
	}
	
}
