/*
 * Makes nested begin, commit and rollback on one thread behave as one transaction. Any inner
 * rollback marks the whole transaction for rollback. The final end first removes the wrapper from
 * the TransactionHook maps, so the next getTransaction gets a fresh wrapper.
 */
package org.normenix.ejb.util;

import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * nested begin calls are counted in bc, <br>
 * when bc returns to 0, a commit or rollback will be really called
 */
public class ZEntityTransaction implements EntityTransaction{
	public static Log log=LogFactory.getLog(ZEntityTransaction.class);
	EntityTransaction tx;
	AtomicInteger bc=new AtomicInteger(0);
	boolean wantRoolback=false;
	boolean commited=false,rollbacked=false;
	Thread lastThread=null;
	TransactionHook hook;EntityManager em;
	public ZEntityTransaction(EntityTransaction tx,TransactionHook hook,EntityManager em){
		this.tx=tx;
		this.hook=hook;
		this.em=em;
	}
	public void begin() {
		// A begin from another thread resets the count and rolls back a transaction the previous
		// thread left active.
		if(lastThread!=Thread.currentThread()){
			bc.set(0);
			if (!rollbacked && !commited && tx.isActive()) {
				if (log.isWarnEnabled()) {
					log.warn("EntityTransaction has not commited or rollback, may cause dirty data");
				}
				tx.rollback();

			}
		}
		lastThread=Thread.currentThread();
		if(bc.getAndIncrement()==0){
			tx.begin();
			commited=false;wantRoolback=false;rollbacked=false;
		}
	}

	public void commit() {
		if(bc.decrementAndGet()==0){
		if(wantRoolback){
			unregister();
			tx.rollback();rollbacked=true;
		}else{
			unregister();
			tx.commit();
			commited=true;
		}	
		}
	}

	public void rollback() {
		wantRoolback=true;
		// Example: begin, begin, rollback leaves bc at 1 with wantRoolback set; the outer commit
		// then drops bc to 0 and rolls back.
		if(bc.decrementAndGet()==0){
			unregister();
			tx.rollback();
			rollbacked=true;
		}
		
		
	}

	private void unregister() {
		synchronized (hook.cache) {
			hook.cache.remove(tx);
			hook.emtxcache.remove(em);
		}
	}

	public boolean isActive() {
		return tx.isActive();
	}

	public void setRollbackOnly() {
		tx.setRollbackOnly();
	}

	public boolean getRollbackOnly() {
		return tx.getRollbackOnly();
	}
	

}
