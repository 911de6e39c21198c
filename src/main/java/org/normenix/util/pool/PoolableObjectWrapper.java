/*
 * Puts a JDK dynamic proxy in front of one object and does the pool's bookkeeping for it. Each
 * call on the proxy records the time and method name, runs the hooks' beforeInvoke, and then
 * either returns the wrapper to its pool, when the method name equals the manager's close method,
 * or calls the wrapped object and passes the result through each hook's afterInvoke. It also keeps
 * the ref count, pool id, context thread, in-use flag and trace that GeneralObjectPool reads and
 * writes at checkout and return.
 */
package org.normenix.util.pool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Poolable Object Wrapper
 *
 */
@SuppressWarnings("unchecked")
public class PoolableObjectWrapper<T> implements Poolable,InvocationHandler {

	static Log log = LogFactory.getLog(PoolableObjectWrapper.class);
	
	String lastAction;
	
	long lastAccessTime;
	
	long lastSuccessAccessTime;

	int refCount = 0;
	
	Thread contextThread; //当前运行线程
	
	/**
	 * Supplies checkValid, closeObject and the method name that returns the wrapper to the pool.
	 */
	ObjectLifeCycleManager<PoolableObjectWrapper<T>> olfm; 
	
	String trace="";	
	
	T obj; // 被代理的对象

	Class<?> proxyClass;

	/**
	 * The object given to users: a proxy over the constructor's interfaces whose every call goes
	 * to invoke.
	 */
	T proxy;
	
	String poolId = "";
	
	GeneralObjectPool<PoolableObjectWrapper<T>> pool; //包装 对象来自哪个池

	boolean isInUse;
	
	/**
	 * Run in insertion order around each call; Vector methods are synchronized, so hooks may be
	 * added or removed from any thread.
	 */
	Vector<PooledObjInvokeHook> hooks = new Vector<PooledObjInvokeHook>(1); //钩子列表
	
	public PoolableObjectWrapper(T obj, //要代理的对象
			GeneralObjectPool<PoolableObjectWrapper<T>> pool, // 池
			ObjectLifeCycleManager<PoolableObjectWrapper<T>> olfm, //生命周期管理类
			Class<?>... interfaces		
			) 
			throws ObjectLifeCycleException {
		
		this.obj = obj;
		this.olfm = olfm;
		this.pool = pool;
		
		// The proxy class comes from the calling thread's context class loader, so the interfaces
		// must be visible there.
		proxyClass = Proxy.getProxyClass(Thread.currentThread().getContextClassLoader(), interfaces);
		try {
			// Any failure building the proxy, checked reflection exceptions included, becomes an
			// ObjectLifeCycleException.
			proxy = (T)proxyClass.getConstructor(new Class[]{InvocationHandler.class}).newInstance(new Object[] { this });		
		} catch (Throwable e) {
			throw new ObjectLifeCycleException(e);
		}

	}

	/**
	 * 加入调用钩子
	 *
	 */
	public void addInvokeHook(PooledObjInvokeHook hook){
		this.hooks.add(hook);
	}
	
	public void removeInvokeHook(PooledObjInvokeHook hook){
		this.hooks.remove(hook);
	}

	public boolean checkValid() {
		return olfm.checkValid(this);
	}
	
	public final T getObj() {
		return obj;
	}

	public final T getProxy() {
		return proxy;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public long tagLastAccessTime() {
		long old =lastAccessTime;
		lastAccessTime = System.currentTimeMillis();
		return old;
	}

	
	public int increaseRef(){
		// Returns the count before the change: from 0 it returns 0 and leaves 1; decreaseRef does
		// the same downward.
		return refCount++;
	}
	
	public int decreaseRef(){		
		return refCount--;	
	}
	
	public int getRefCount(){
		return refCount;
	}
	
	public int setRefCount(int refCount){
		int old = this.refCount;
		this.refCount = refCount;
		return old;
	}
	
	public void realRelease() throws ObjectLifeCycleException{
		// The count is cleared before closing, so a closed wrapper reads as unreferenced.
		refCount = 0;
		olfm.closeObject(this);
	}
	
	
	public Thread getContextThread() {
		return contextThread;
	}

	public void tagContextThread() {
		contextThread =  Thread.currentThread();
	}
	


	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public String getPoolId() {
		return poolId;
	}

	public String setPoolId(String newId) {
		String old = poolId;
		poolId = newId;
		return old;
	}

	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Every proxied call refreshes the access time the pool compares with timeOut and
		// checkPeriod, so an object in active use is not seen as idle.
		tagLastAccessTime();
		setLastAction(method.getName());
		
		for(PooledObjInvokeHook hook : hooks){
			if(hook!=null){
				// SKIP returns null without calling the object; for a method with a primitive
				// return type the proxy then throws NullPointerException.
				if(hook.beforeInvoke(this, method, args) == PooledObjInvokeHook.ReturnType.SKIP){
					return null;
				}
			}
		}
		
		if(method.getName().equals(olfm.getCloseMethod())){
			// 关闭方法只归还到池, 不真正关闭
			pool.returnObject(this);
			for(PooledObjInvokeHook hook : hooks){
				hook.afterInvoke(null, this, method, args);
			}
			return null;
		}

		// Exceptions from obj arrive wrapped in InvocationTargetException; the caller gets the
		// original one.
		Object rt;
		try {
			rt = method.invoke(obj, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}

		for(PooledObjInvokeHook hook : hooks){
			// Each hook gets the previous hook's result, so the last hook's value is what the
			// caller sees.
			rt = 	hook.afterInvoke(rt, this, method, args);
		}
		
		return rt;
	}

	public boolean isInUse() {
		return isInUse;
	}

	public void setInUse(boolean isInUse) {
		this.isInUse = isInUse;
	}

	public void setLastAction(String action) {
		this.lastAction = action;
		
	}

	public String getLastAction() {		
		return lastAction;
	}
	
	
	/**
	 * 最后一次成功调用时间
	 *
	 */
	public void tagLastSuccessAccessTime(){
		lastSuccessAccessTime = System.currentTimeMillis();
	}
	
	public long getLastSuccessAccessTime(){
		return lastSuccessAccessTime;
	}

}
