/*
 * Enumerates the two generation strategy constants, UUID and UDS.
 */
package org.normenix.ejb.annotation;

/**
 * 每次添加新生成策略的时候要修改此类
 *
 */
public enum StrategyType {
	UUID,UDS;
}
