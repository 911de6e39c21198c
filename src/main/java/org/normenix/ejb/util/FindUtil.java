/*
 * Builds JPQL queries for an entity class, either from a single field and value or from an example
 * object. The example-based methods read property values through getters and add one condition per
 * property. A null value becomes an "is null" test, and other values become numbered parameters
 * p1, p2 and so on. The properties used come from an explicit name list, from the class's
 * AditionalKeys annotation, or from every eligible getter when neither is given. findBy returns
 * the first row or null, and findAllBy returns all rows.
 */
package org.normenix.ejb.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.Query;
import javax.persistence.Transient;

import org.normenix.ejb.annotation.AditionalKeys;

public class FindUtil {
	public static<T> T findBy(EntityManager em ,Class<T> cls ,String fieldName ,Object fieldValue){
		// A null value turns into an "is null" test rather than a bound parameter. Both the class
		// name and fieldName are placed into the query text as given.
		Query q=em.createQuery("select o from " + cls.getName() + " o where o." + fieldName + (fieldValue==null?" is null":" =:p"));
		if(fieldValue!=null)
			q.setParameter("p", fieldValue);
		q.setMaxResults(1);
		List<T> rts=q.getResultList();
		return rts.isEmpty()?null:rts.get(0);
	}
	public static<T> List<T> findAll(EntityManager em ,Class<T> cls){
		Query q=em.createQuery("select o from " + cls.getName() + " o");
		return q.getResultList();
	}
	public static<T> T findBy(EntityManager em ,T ejbExample ,String[] fields){
		if(ejbExample==null)return null;
		StringBuffer sql=new StringBuffer("select o from ");
		Class cls=ejbExample.getClass();
		sql.append(cls.getName()).append(" o where ");
		ArrayList<Object> vs = new ArrayList<Object>();
		boolean appand=false;
		for(String fname :fields){
			// Each listed name is resolved to a getter by XMLBinder.toGetter. A getter that cannot
			// be invoked is reported as IllegalArgumentException.
			Method m=XMLBinder.toGetter(fname, cls);
			Object curfield=null;
			try {
				curfield=m.invoke(ejbExample);
				if(curfield!=null){
					vs.add(curfield);
				}
			} catch (Throwable e1) {
				throw new IllegalArgumentException("can not read " + fname + " of " + cls.getName(), e1);
			}
			if(appand){
				sql.append(" and ");
			}
			appand=true;
			sql.append("o.");
			sql.append(fname);
			// Parameter numbers come from vs.size() after the add, so only non-null values are
			// numbered. For example, a=null, b=5, c=7 gives "o.a is null and o.b=:p1 and o.c=:p2",
			// which matches the binding loop below.
			if(curfield==null){
				sql.append(" is null ");
			}else 
				sql.append("=:p").append(vs.size());
		}
		Query q=em.createQuery(sql.toString());
		int i=1;
		for(Object o:vs){
			q.setParameter("p" +i++ ,o);
		}
		q.setMaxResults(1);
		List l=q.getResultList();
		return   l.isEmpty()?null:(T) l.get(0);
	}
	public static<T> List<T> findAllBy(EntityManager em ,T ejbExample ,String[] fields){
		if(ejbExample==null)return null;
		StringBuffer sql=new StringBuffer("select o from ");
		sql.append(ejbExample.getClass().getName());
		sql.append(" o where ");
		Method[] ms=ejbExample.getClass().getMethods();
		Vector<Object> vs=new Vector<Object>();
		boolean appand=false;
		// Getters from getMethods, including inherited ones, are used only if they take no
		// arguments, lack Transient and Id, start with "get" and return a simple type or an Entity
		// class.
		for(Method m:ms){
			if(m.isAnnotationPresent(Transient.class))continue;
			if(m.getParameterTypes().length!=0)continue;
			if(m.isAnnotationPresent(Id.class))continue;
			String name=m.getName();
			int i=name.indexOf("get");
			if(i==0 && (XMLBinder.isSimpleType(m.getReturnType()) 
					|| m.getReturnType().isAnnotationPresent(Entity.class)) ){
				// Derives the property name from the getter, e.g. getUserName gives userName.
				String fname=name.substring(3,4).toLowerCase()+name.substring(4);
				// A non-empty fields array only filters the getters. Conditions follow the
				// getMethods order, not the array order, and names without a matching getter are
				// ignored.
				if(fields!=null && fields.length>0){
					boolean meet=false;
					for (String fi:fields){
						if(fi.equals(fname)){
							meet=true;
							break;
						}
					}
					if(!meet)continue;
				}
				Object curfield=null;
				try {
					curfield=m.invoke(ejbExample);
					if(curfield!=null){
						vs.add(curfield);
					}
				} catch (Throwable e1) {
					throw new IllegalArgumentException("can not read " + fname + " of " + ejbExample.getClass().getName(), e1);
				}
				if(appand){
					sql.append(" and ");
				}
				appand=true;
				sql.append("o.");
				sql.append(fname);
				if(curfield==null){
					sql.append(" is null ");
				}else 
					sql.append("=:p").append(vs.size());
			}
		}
		Query q=em.createQuery(sql.toString());
		int i=1;
		for(Object o:vs){
			q.setParameter("p" +i++ ,o);
		}
		return q.getResultList();
	}
	public static<T> List<T> findAllBy(EntityManager em ,T ejbExample){
		AditionalKeys ak=ejbExample.getClass().getAnnotation(AditionalKeys.class);
		return findAllBy(em,ejbExample,ak==null?null:ak.keys());
	}
	public static<T> T findBy(EntityManager em ,T ejbExample){
		AditionalKeys ak=ejbExample.getClass().getAnnotation(AditionalKeys.class);
		// Without AditionalKeys every getter is used, as in findAllBy; the first match is returned.
		if(ak==null){
			List<T> l=findAllBy(em,ejbExample,null);
			return l.isEmpty()?null:l.get(0);
		}
		// With AditionalKeys, only the listed keys are queried, in their listed order.
		return findBy(em,ejbExample,ak.keys());
	}
}
