/*
 * An object pool of EntityManagers built on GeneralObjectPool, with EntityManagerLifeCycleManager
 * creating and checking them; callers receive the wrapper's proxy. The static helpers roll back a
 * transaction or close a manager and return any thrown error instead of raising it, so cleanup
 * code can call them without a new exception replacing the one it is handling.
 */
package org.normenix.ejb.util;

import java.util.EnumSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;

import org.normenix.util.pool.GeneralObjectPool;
import org.normenix.util.pool.ObjectLifeCycleException;
import org.normenix.util.pool.PoolType;
import org.normenix.util.pool.PoolableObjectWrapper;

public class EntityManagerPool extends GeneralObjectPool<PoolableObjectWrapper<EntityManager>>{
	
	/**
	 * JPQL run by EntityManagerLifeCycleManager.checkValid; it stays null until setValidQuerySql
	 * is called.
	 */
	protected String validQuerySql;
	public EntityManagerPool(EntityManagerFactory factory ,int poolSize, long timeOut, long checkPeriod){
		super(poolSize, timeOut, checkPeriod);
		this.olfm=new EntityManagerLifeCycleManager(factory ,this);
	}
	public EntityManagerPool(EntityManagerFactory factory ,EnumSet<PoolType> poolTypes, int poolSize, long timeOut, long checkPeriod) {
		super(poolTypes, null, poolSize, timeOut, checkPeriod);
		this.olfm=new EntityManagerLifeCycleManager(factory ,this);
	}

	public EntityManager getEntityManger() throws ObjectLifeCycleException {
		return super.getObject().getProxy();
	}

	public EntityManager getEntityManager() throws ObjectLifeCycleException {
		return super.getObject().getProxy();
	}
	public void setValidQuerySql(String sql){
		validQuerySql=sql;
	}
	public EntityManager getEntityManager(boolean isRefCare)	throws ObjectLifeCycleException {
		PoolableObjectWrapper<EntityManager> pow=super.getObject();
		// When the caller does not care about references and the count is above one, the reference
		// just taken is given back, e.g. count 2 drops to 1.
		if(!isRefCare && pow.getRefCount()>1){//说明为重入事务 
			pow.decreaseRef();
		}
		return pow.getProxy();
	}
	public static Throwable rollBack(EntityTransaction tx){
		try {
			if(tx!=null){
				tx.rollback();
			}
			return null;
		} catch (Throwable e) {
			return e;
		}
		
	}
	/**
	 * Rolls back only when fail is true. Returns null on success or when nothing was done, and
	 * otherwise returns the caught error.
	 */
	public static Throwable rollBack(EntityTransaction tx ,boolean fail){
		try {
			if(fail && tx!=null){
				tx.rollback();
			}
			return null;
		} catch (Throwable e) {
			return e;
		}
	}
	public static Throwable close(EntityManager em){
		try {
			if(em!=null){
			em.close();
			}
			return null;
		} catch (Throwable e) {
			return e;
		}
	}
}
