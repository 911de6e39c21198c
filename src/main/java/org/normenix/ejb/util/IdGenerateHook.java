/*
 * Fills blank string ids with random UUIDs on entities passed to single-argument persist or merge
 * calls. updateId scans each new class once for an id getter/setter pair and for relation getters
 * that cascade persist, and caches both. It then fills a blank id and recurses into the cascaded
 * relations, so a whole graph of new entities gets ids. Errors are logged as warnings and the call
 * always continues.
 */
package org.normenix.ejb.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import javax.persistence.CascadeType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.ejb.annotation.GenericGenerator;
import org.normenix.ejb.annotation.StrategyType;
import org.normenix.util.pool.PoolableObjectWrapper;
import org.normenix.util.pool.PooledObjInvokeHook;

public class IdGenerateHook implements PooledObjInvokeHook {
	static Log log = LogFactory.getLog(IdGenerateHook.class);

	
	  /**
		 * id getter and setter per entity class
		 */
		public HashMap<Class,Method[]> clsIdGetSetMap = new HashMap<Class,Method[]>();
		private HashMap<Class,Boolean> parsedMap = new HashMap<Class,Boolean>();
		public HashMap<Class,Method[]> cascadeUpdateClassMap = new HashMap<Class,Method[]>();
		
		/**
		 * id property name per class name, used when no annotated id getter is found
		 * (proxy classes are looked up by the name before "$$")
		 */
		public static HashMap<String,String> idNameForShadowMap = new HashMap<String,String>();
	
		/**
		 * Acts only when there is exactly one argument and the method name ends with persist or
		 * merge; a null target or any other call passes through untouched.
		 */
		public PooledObjInvokeHook.ReturnType beforeInvoke(PoolableObjectWrapper targetWrapper, Method method,
				Object[] args) {
			try {
				Object target = targetWrapper.getObj();
				if (target == null)
					return PooledObjInvokeHook.ReturnType.CONTINUE;

				if (args == null || args.length != 1
						|| !(method.getName().endsWith("persist") || method.getName().endsWith("merge")))
					return PooledObjInvokeHook.ReturnType.CONTINUE;
				
				Object ejb = args[0];
				
				updateId(ejb);
			
			} catch (Throwable e) {
				log.warn("id auto generator meets error", e);
			}
			return PooledObjInvokeHook.ReturnType.CONTINUE;
		}

		static int GET=0,SET=1;
		/**
		 * Synchronized on the hook, so only one thread at a time fills the per-class caches; the
		 * recursive calls for cascaded relations re-enter the same lock.
		 */
		private synchronized void updateId(Object ejb) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
			Method[] getset = clsIdGetSetMap.get(ejb.getClass());
			Method[] casadas = cascadeUpdateClassMap.get(ejb.getClass());
			// parsedMap records classes already scanned even when no id methods were found, so a
			// class cached with a null getter/setter pair is not scanned again.
			if (getset == null && parsedMap.get(ejb.getClass()) == null) {
				Vector<Method> casadeMethod = new Vector<Method>(1);
				for (Method m : ejb.getClass().getMethods()) {
					if (m.isAnnotationPresent(Id.class) && m.isAnnotationPresent(GenericGenerator.class)) {
						// should only one
						getset = new Method[2];
						getset[GET] = m;
						String name = m.getName();
						// The property name follows "get": for getCode the setter looked up is
						// setCode, taking the getter's return type; a missing setter throws
						// NoSuchMethodException.
						int pos = "get".length();
						String field = name.substring(pos, pos + 1).toLowerCase();
						if (name.length() > pos + 1)
							field += name.substring(pos + 1);
						getset[SET] = ejb.getClass().getMethod("set" + name.substring(pos), m.getReturnType());
					} else{
						
						CascadeType[] cts = null;
					
						if (m.isAnnotationPresent(OneToMany.class)) {
							cts = m.getAnnotation(OneToMany.class).cascade();
						} else if (m.isAnnotationPresent(OneToOne.class)) {
							cts = m.getAnnotation(OneToOne.class).cascade();
						} else if (m.isAnnotationPresent(ManyToMany.class)) {
							cts = m.getAnnotation(ManyToMany.class).cascade();
						}
						if (cts != null) {
							for (CascadeType ct : cts) {
								if (ct == CascadeType.ALL || ct == CascadeType.PERSIST) {
									casadeMethod.add(m);
									break;
								}
							}
						}
					}
				}
				
				if(getset==null){
					String cn = ejb.getClass().getName();
					// Class names containing "$$" are cut at that point, so a.B$$x is looked up as
					// a.B; a name starting with "$$" is left whole.
					int end = cn.indexOf("$$");
					if (end > 0) {
						cn = cn.substring(0, end);
					}
					String id = idNameForShadowMap.get(cn);
					if(id!=null){
						getset = new Method[2];
						// Only the first letter is upper-cased, so orderNo becomes getOrderNo and
						// setOrderNo.
						id=(id.charAt(0)+"").toUpperCase()+id.substring(1);
						getset[GET] = ejb.getClass().getMethod("get" + id);
						getset[SET] = ejb.getClass().getMethod("set" +id, getset[GET].getReturnType());
					}
				}
				
				
				 casadas = new Method[casadeMethod.size()];
				 casadeMethod.toArray(casadas);
			
				parsedMap.put(ejb.getClass(), true);
				clsIdGetSetMap.put(ejb.getClass(), getset);
				cascadeUpdateClassMap.put(ejb.getClass(), casadas);
			}
			

			if (getset != null) {
				// The id is read as a String, so a non-String id type throws ClassCastException,
				// which beforeInvoke logs. A null or whitespace-only id counts as blank, and a
				// non-blank id is kept.
				String id = (String) getset[GET].invoke(ejb);
				if (id == null || id.trim().length() == 0) {
					GenericGenerator g = getset[GET].getAnnotation(GenericGenerator.class);
					// An id found through idNameForShadowMap has no annotation and gets a UUID.
					if (g == null || g.strategy() == StrategyType.UUID) {
						getset[SET].invoke(ejb, UUID.randomUUID().toString());
					}
				}
			}
			if (casadas != null) {
				for (Method m : casadas) {
					
					Object cur = m.invoke(ejb);
					if(cur==null )
						continue;
					if (cur instanceof Collection) {
						try{
						// Hibernate collections are walked only when their isDirty method returns
						// true; any other collection is always walked. Errors while walking a
						// collection are dropped silently.
						if(!cur.getClass().getName().startsWith("org.hibernate.") || (Boolean)cur.getClass().getMethod("isDirty").invoke(cur)){
							for (Object o : ((Collection)cur)) {
								updateId(o);
							}
						}
						}catch(Throwable e){}
					} else {
						updateId(cur);
					}
				}
			}
		}

		public Object afterInvoke(Object result, PoolableObjectWrapper targetWrapper, Method method, Object[] args) {
			return result;
		}
	
}
