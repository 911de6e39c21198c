/*
 * Wraps each transaction an EntityManager hands out in a ZEntityTransaction and rolls back any
 * still-open one when the manager is closed. Both maps are guarded by the lock on cache, which
 * ZEntityTransaction also takes when it unregisters itself.
 */
package org.normenix.ejb.util;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.normenix.util.pool.PoolableObjectWrapper;
import org.normenix.util.pool.PooledObjInvokeHook;

public class TransactionHook implements PooledObjInvokeHook{
	protected HashMap<EntityTransaction,ZEntityTransaction> cache=new HashMap<EntityTransaction,ZEntityTransaction>();
	protected HashMap<EntityManager,ZEntityTransaction> emtxcache=new HashMap<EntityManager,ZEntityTransaction>();
	public PooledObjInvokeHook.ReturnType beforeInvoke(PoolableObjectWrapper targetWrapper,Method method,Object[] args){
		return PooledObjInvokeHook.ReturnType.CONTINUE;
	}
	
	
public Object afterInvoke(Object result,PoolableObjectWrapper targetWrapper,Method method,Object[] args){
	if(method.getName().equals("getTransaction")){
		EntityTransaction tx=(EntityTransaction)result;
		if(tx==null)
			return tx;
		synchronized (cache) {
			// Repeated getTransaction calls for the same underlying transaction return the same
			// wrapper, so its nesting count is shared.
			ZEntityTransaction ztx=cache.get(tx);
			if( ztx==null){
				cache.put(tx, ztx=new ZEntityTransaction(tx,this,(EntityManager)targetWrapper.getObj()));
				emtxcache.put((EntityManager)targetWrapper.getObj(), ztx);
			}
			return ztx;
		}
	}else if(method.getName().endsWith("close") && !targetWrapper.isInUse()){
		synchronized (cache) {
			ZEntityTransaction ztx=emtxcache.remove(targetWrapper.getObj());
			if(ztx!=null){
				ZEntityTransaction.log.warn("EntityTransaction has not commited or rollback before calling EntityManage.close, we just rollback it");
				cache.remove(ztx.tx);
				ztx.tx.rollback();
			}
		}
	}
	return result;
}

}
