/*
 * Holds attributes for a manager's run and finds the context belonging to the current thread. Each
 * instance registers itself in a static map under the context loader of the thread that constructs
 * it. getCurrentContext walks from the thread's context loader up through its parents, and
 * attribute lookups fall back to a parent context.
 */
package org.normenix.component;

import java.util.HashMap;

public class ComponetRuntimeContext {

	public final static String APP_HOME = ":app_home";
	HashMap attributes = new HashMap();
	ComponentsManager componetsManager;

	/**
	 * 此变量用于存放组件对应类加载器到运行上下文的映射。
	 * 由于一个组件在上下文里运行时ClassLoader
	 * 必然等于Thread.currentThread().getContextClassLoader()
	 *
	 */
	static HashMap<ClassLoader, ComponetRuntimeContext> contextMap = new HashMap<ClassLoader, ComponetRuntimeContext>();

	public ComponetRuntimeContext(ComponentsManager componetsManager) {
		this.componetsManager = componetsManager;
		contextMap.put(Thread.currentThread().getContextClassLoader(), this);
	}

	public static ComponetRuntimeContext getCurrentContext() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// For a chain of component loader, then shared loader, then system loader, the first
		// loader with a registered context wins; null comes back when none has one.
		while (loader != null) {
			ComponetRuntimeContext ctx = contextMap.get(loader);
			if (ctx != null)
				return ctx;
			loader = loader.getParent();
		}
		return null;
	}

	public HashMap getAttributes() {
		return attributes;
	}

	public <T> T getAttribute(String key) {
		T t = (T) attributes.get(key);
		// A stored null counts as absent, so the parent context is asked as well.
		if (t == null && parent != null) {
			t = parent.getAttribute(key);
		}
		return t;
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public String getAppHome() {
		return getAttribute(ComponetRuntimeContext.APP_HOME);
	}

	public void setAppHome(String home) {
		setAttribute(ComponetRuntimeContext.APP_HOME, home);
	}

	public ComponentsManager getComponetsManager() {
		return this.componetsManager;
	}

	ComponetRuntimeContext parent;

	public ComponetRuntimeContext getParent() {
		return parent;
	}

	public void setParent(ComponetRuntimeContext parent) {
		this.parent = parent;
	}

}
