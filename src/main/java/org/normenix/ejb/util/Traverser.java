/*
 * Abstract base for walking an entity graph from a root; subclasses define traverse, call the
 * registered visitors, and may record a failure in lastError.
 */
package org.normenix.ejb.util;

import java.util.Vector;

/**
 * 实体的遍历器
 * @param <T> 实体
 * @param <V>  访问者类型
 */
public abstract class Traverser<T,V extends Visitor>{
	protected Vector<V> vistors=new Vector<V>();
	protected Throwable lastError;
	/**
	 * 从根实体开始遍历
	 * @param root
	 */
	public abstract void traverse(T root);
	
	public void addVistor(V v){
		vistors.add(v);
	}
	public V removeVistor(V v){
		// Returns the visitor when it was removed, else null.
		return vistors.remove(v)?v:null;
	}
	public V removeVistor(int i){
		return vistors.remove(i);
	}
	public void setLastError(Throwable err){
		this.lastError=err;
	}
	/**
	 * 返回最近记录的错误
	 */
	public Throwable getLastError(){
		return lastError;
	}
}
