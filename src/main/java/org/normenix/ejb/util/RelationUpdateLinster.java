package org.normenix.ejb.util;

/**
 * some time ,update one ejb will affect other ejb, there maybe a association
 * could solut this problem
 * 
 * @param <T>
 */
public interface RelationUpdateLinster<T> {
	/**
	 * when his value is changed
	 * 
	 * @param t
	 * @param property
	 */
	public void updateRelation(T t, String property);
}
