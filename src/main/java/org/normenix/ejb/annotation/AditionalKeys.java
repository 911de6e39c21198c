/*
 * Type annotation kept at run time; XMLBinder.setBinder checks for it before looking up a stored
 * entity.
 */
package org.normenix.ejb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体除主键外用于查找已存在记录的属性
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AditionalKeys {
	String[] keys();
}
