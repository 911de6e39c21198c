package org.normenix.ejb.util;

/**
 * visitor called by a traverser
 * @param <T>
 * @param <S>
 */
public interface Visitor<T,S>{
	/**
	 * 访问一个实体
	 */
	public void visit(Traverser tra,T entity,S state);
}
