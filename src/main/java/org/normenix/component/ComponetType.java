/*
 * Class loader modes; ComponentsManager picks each component's loader from this value.
 */
package org.normenix.component;

public enum ComponetType {

	/**
	 * 开放类型的组件,即完全采用系统区类加载器，可以访问所有类
	 */
	open,
	/**
	 * 半开放类型的组件，只能采用系统类加载器和自己的私有class及jar
	 * 包，可以依赖其他组件所提供的类
	 */
	semiopen,
	/**
	 * 封闭类型的组件，及其只能使用自己类加载器加载的class
	 */
	close;
}
