package org.normenix.ejb.util;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.xml.parsers.SAXParserFactory;

import org.normenix.ejb.annotation.AditionalKeys;

/**
 * A node of the trace XMLBinderHandler builds while parsing: the object made for one xml element
 * and the node of its parent element. The static maps are the registry of bindable entities.
 */
public class XMLBinder<T> {
	/**
	 * xml tag -> 注册的实体信息
	 */
	public static HashMap<String,XMLBindInfo> ejbTypeMap=new HashMap<String,XMLBindInfo>();
	/**
	 * entity class name -> id property name
	 */
	public static HashMap<String,String> ejbIdMap=new HashMap<String,String>();

	/**
	 * Without CollectionFlat a collection is an element of its own holding the entity elements;
	 * with it every element named after the collection is one entity of it.
	 */
	public enum RelationStyle{
		CollectionFlat
	}

	XMLBinder parent;
	Object orgObj;
	boolean isOpen=true;
	Method lastCollectionGetter;

	public static void register(String tag ,Class<?> cls ,String idName){
		ejbTypeMap.put(tag, new XMLBindInfo(tag, null, null, cls));
		ejbIdMap.put(cls.getName(), idName);
	}

	/**
	 * Parses the document and returns the object of its root element. With an empool, stored
	 * entities are looked up through their AditionalKeys.
	 */
	public static<T> T bind(InputStream in ,EnumSet<RelationStyle> style ,EntityManagerPool empool) throws Exception{
		XMLBinder<T> root=new XMLBinder<T>();
		XMLBinderHandler<T> handler=new XMLBinderHandler<T>(root, style, empool);
		SAXParserFactory f=SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		f.newSAXParser().parse(in, handler);
		if(handler.error!=null)
			throw handler.error;
		return (T)root.orgObj;
	}

	public static Method toGetter(String tag ,Class cls){
		try {
			return cls.getMethod("get" + tag.substring(0, 1).toUpperCase() + tag.substring(1));
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	static Method toSetter(String tag ,Class cls){
		String name="set" + tag.substring(0, 1).toUpperCase() + tag.substring(1);
		for(Method m:cls.getMethods()){
			if(m.getName().equals(name) && m.getParameterTypes().length==1)
				return m;
		}
		return null;
	}

	public static boolean isEntity(Class cls){
		return cls.isAnnotationPresent(Entity.class);
	}

	public static boolean isCollection(Class cls){
		return Collection.class.isAssignableFrom(cls);
	}

	public static boolean isSimpleType(Class cls){
		return cls.isPrimitive() || cls==String.class || cls==Boolean.class || cls==Character.class
				|| Number.class.isAssignableFrom(cls) || Date.class.isAssignableFrom(cls) || cls.isEnum();
	}

	/**
	 * Sets a simple property from the text; a name with no setter of a simple type is ignored.
	 */
	public void setValue(String name ,String text) throws Exception{
		if(orgObj==null)
			return;
		Method setter=toSetter(name, orgObj.getClass());
		if(setter==null || !isSimpleType(setter.getParameterTypes()[0]))
			return;
		Class type=setter.getParameterTypes()[0];
		Object v;
		if(type.isPrimitive()){
			// the wrapper class, e.g. int -> Integer
			type=Array.get(Array.newInstance(type, 1), 0).getClass();
		}
		if(type==String.class){
			v=text;
		}else if(type==Character.class){
			v=text.charAt(0);
		}else if(type.isEnum()){
			v=Enum.valueOf(type, text);
		}else{
			v=type.getConstructor(String.class).newInstance(text);
		}
		setter.invoke(orgObj, v);
	}

	/**
	 * Puts the child's object into this node's object: into the collection this node holds, into
	 * the collection the tag names, or else through the setter for the tag.
	 */
	public void setBinder(String tag ,XMLBinder child ,EnumSet<RelationStyle> style ,EntityManagerPool empool) throws Exception{
		Object val=child.orgObj;
		if(val==null)
			return;
		if(empool!=null && val.getClass().isAnnotationPresent(AditionalKeys.class)){
			EntityManager em=empool.getEntityManager();
			try{
				Object stored=FindUtil.findBy(em, val);
				if(stored!=null)
					val=stored;
			}finally{
				em.close();
			}
		}
		if(orgObj instanceof Collection){
			((Collection)orgObj).add(val);
			return;
		}
		Method getter=toGetter(tag, orgObj.getClass());
		if(getter!=null && isCollection(getter.getReturnType())){
			((Collection)getter.invoke(orgObj)).add(val);
			return;
		}
		Method setter=toSetter(tag, orgObj.getClass());
		if(setter==null)
			throw new NoSuchMethodException("no setter for " + tag + " in " + orgObj.getClass());
		setter.invoke(orgObj, val);
	}
}
