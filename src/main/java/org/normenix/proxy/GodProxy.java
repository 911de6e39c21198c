/*
 * Wraps one object and reads its fields or calls its methods by name through reflection. The
 * constructor indexes the runtime class's own declared methods and fields once into name-keyed
 * maps, so inherited members are not found. getter either reads the field directly (ByFeild, with
 * access checks turned off) or derives a getter name from the field name, while invoke looks a
 * method up by name alone.
 */
package org.normenix.proxy;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;

/**
 * using java reflect to access class properties
 *
 */
public class GodProxy<T> {
	BeanProxyType beanAccessType;
	Class<?> sClass;
	T slave;
	
	public GodProxy(T slave, BeanProxyType beanAccessType){
		this.beanAccessType = beanAccessType;
		this.slave = slave;
		this.sClass = slave.getClass();
		
		Method[] ms = this.sClass.getDeclaredMethods();
		methodMap = new HashMap<String, Method>(ms.length);
		for (Method m : ms) {
			// Keeps only methods whose modifier bits equal PUBLIC exactly, so public static or
			// public final methods are not indexed; overloads share one key and the last one
			// iterated replaces the others.
			if(m.getModifiers() == Modifier.PUBLIC)
			methodMap.put(m.getName(), m);
		}
		
		Field[] fs = this.sClass.getDeclaredFields();
		fieldMap = new HashMap<String, Field>(fs.length);
		for (Field f : fs) {
			fieldMap.put(f.getName(), f);
		}
		if(beanAccessType == BeanProxyType.ByFeild) {
			AccessibleObject.setAccessible(fs, true);
		}
	}
		
	public <R> R getter(String field, Class<R> rc) throws NoSuchFieldException  {
		final Field f = fieldMap.get(field);
		// Both modes require a declared field, so a getter with no backing field of that name is
		// never reached.
		if(f == null) {
			throw new NoSuchFieldException(field);
		}
		
		final T fs = slave;
		
		if(beanAccessType == BeanProxyType.ByFeild) {

			return AccessController.doPrivileged( new PrivilegedAction<R>() {
				@SuppressWarnings("unchecked")
				public R run() {
					try {
						return (R) f.get(fs);
					} catch (Throwable e) {
						e.printStackTrace();
						return null;
					} 
				}
			});
		}

		char[] c = field.toCharArray();
		
		// For "title" this builds "Title" and looks up getTitle; if that is missing and the field
		// is a primitive boolean, isTitle is tried. ByMethod and NoCache both take this path.
		c[0] = Character.toUpperCase(c[0]);
		
		Method m = methodMap.get("get" + new String(c));
		
		if(m == null && f.getType() == Boolean.TYPE) {
			m = methodMap.get("is" + new String(c));
		}
		if(m == null) {
			throw new NoSuchFieldException(field);
		}
		try {
			return (R) m.invoke(slave);
		} catch (Throwable e) {
			throw new IllegalStateException("can not read " + field, e);
		} 
	}
	
	public <R> R invoke(String method, Object ...args) 
		throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method m = methodMap.get(method);
		if(m == null) {
			throw new NoSuchMethodException(method);
		}
		
		return (R) m.invoke(slave, args);
	}
	
	HashMap<String, Method> methodMap = null;
	HashMap<String, Field> fieldMap = null;
}
