/*
 * Creates, validates and closes pooled EntityManagers for EntityManagerPool. Each new manager is
 * wrapped in a PoolableObjectWrapper whose proxy exposes only the EntityManager interface. The two
 * static invoke hooks, shared by every wrapper, are attached to it. Validity is tested by running
 * the pool's validation query through that proxy.
 */
package org.normenix.ejb.util;

import java.io.PrintStream;
import java.util.Collections;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContextType;
import javax.persistence.Query;

import org.normenix.util.pool.ObjectLifeCycleException;
import org.normenix.util.pool.ObjectLifeCycleManager;
import org.normenix.util.pool.PoolableObjectWrapper;

public class EntityManagerLifeCycleManager implements ObjectLifeCycleManager<PoolableObjectWrapper<EntityManager>>{
	EntityManagerFactory factory;
	EntityManagerPool pool;
	/**
	 * Being static, one transaction hook serves every pool. showDebugStatus reports the entries
	 * still held in its cache.
	 */
	static TransactionHook txhook=new TransactionHook();
	static IdGenerateHook idhook=new IdGenerateHook();
	static Class<?>[] interfaces = new Class<?>[] { EntityManager.class };
	public EntityManagerLifeCycleManager(EntityManagerFactory factory ,EntityManagerPool pool){
		this.factory=factory;
		this.pool=pool;
	}
	/**
	 * 当设置args为PersistenceContextType 时，表示使用扩展持久化环境
	 */
	public PoolableObjectWrapper<EntityManager> createObject(Object... args)
			throws ObjectLifeCycleException {
		PoolableObjectWrapper<EntityManager> pw;
		// When an argument is given, args[0] must be a PersistenceContextType, or a
		// ClassCastException is thrown. It is passed to createEntityManager as a one-entry
		// property map keyed by that enum's class name.
		if(args.length==0){
			pw=new PoolableObjectWrapper<EntityManager>(factory.createEntityManager(), pool, this,interfaces);
			pw.addInvokeHook(txhook);
			pw.addInvokeHook(idhook);
		}else{
			pw=new PoolableObjectWrapper<EntityManager>(factory.createEntityManager(Collections.singletonMap(PersistenceContextType.class.getName(), (PersistenceContextType) args[0])), pool, this,interfaces);
			pw.addInvokeHook(txhook);
			pw.addInvokeHook(idhook);
		}
		return pw ;
	}

	
	public String getCloseMethod() {
		return "close";
	}

	public boolean checkValid(PoolableObjectWrapper<EntityManager> obj) {
		try{
			// Runs validQuerySql through the proxy, limited to one row. Any Throwable, including a
			// failed query, marks the object invalid instead of propagating.
			Query q=obj.getProxy().createQuery(pool.validQuerySql);
			q.setMaxResults(1);
			q.getResultList();
			return true;
		}catch(Throwable t){
			return false;
		}
	}

	public void closeObject(PoolableObjectWrapper<EntityManager> obj)
			throws ObjectLifeCycleException {
		// Calls close on getObj(), not on the proxy that the pool hands out.
		obj.getObj().close();
		
	}


	public void showDebugStatus(PrintStream out) {
		out.println("There are " + txhook.cache.size() +" Transaction are not finished their task");
		for(ZEntityTransaction zt:txhook.cache.values()){
			out.println(zt.toString() +"\t" +zt.lastThread +"\t" +zt.bc);
		}
	}

}
