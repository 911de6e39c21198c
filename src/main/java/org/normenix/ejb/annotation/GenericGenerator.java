/*
 * Method annotation kept at run time; strategy has no default, so every use must name a
 * StrategyType.
 */
package org.normenix.ejb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键 getter 的生成策略
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GenericGenerator {
	StrategyType strategy();
}
