/*
 * Static helpers copy an array, a single value, varargs or a collection into a new ArrayList or
 * HashSet. Each returns a fresh, empty container on null input, so callers never get null back. A
 * null single value is skipped, but null elements inside arrays or collections are kept.
 */
package org.normenix.ejb.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class CollectionUtil {
	//此方法不接受基础型数据 int等
	public static<T> ArrayList<T> toList(T[] ts){
		ArrayList<T> rt=new ArrayList<T>();
		if(ts!=null){
			for(T t:ts){
				rt.add(t);
			}
		}else return rt;
		return rt;
	}
	public static<T> ArrayList<T> toList(T t){
		ArrayList<T> rt=new ArrayList<T>();
		if(t!=null){
			rt.add(t);
		}
		return rt;
	}
	/**
	 * With two or more arguments this varargs form is chosen; only t1 is dropped when null, while
	 * null elements of ts are kept.
	 */
	public static<T> ArrayList<T> toList(T t1 ,T... ts){
		ArrayList<T> rt=new ArrayList<T>();
		if(t1!=null){
			rt.add(t1);
		}
		if(ts!=null){
			for(T t:ts){
				rt.add(t);
			}
		}else return rt;
		return rt;
	}
	public static<T> ArrayList<T> toList(Collection<T> ts){
		ArrayList<T> rt=new ArrayList<T>();
		if(ts!=null){
			for(T t:ts){
				rt.add(t);
			}
		}else return rt;
		return rt;
	}
	public static<T> HashSet<T> toSet(T[] ts){
		HashSet<T> rt=new HashSet<T>();
		if(ts!=null){
			for(T t:ts){
				rt.add(t);
			}
		}else return rt;
		return rt;
	}
	public static<T> HashSet<T> toSet(T t){
		HashSet<T> rt=new HashSet<T>();
		if(t!=null){
			rt.add(t);
		}
		return rt;
	}
	/**
	 * Duplicates collapse by equals and hashCode, so the set can be smaller than the number of
	 * arguments.
	 */
	public static<T> HashSet<T> toSet(T t1 ,T... ts){
		HashSet<T> rt=new HashSet<T>();
		if(t1!=null){
			rt.add(t1);
		}
		if(ts!=null){
			for(T t:ts){
				rt.add(t);
			}
		}else return rt;
		return rt;
	}
	public static<T> HashSet<T> toSet(Collection<T> ts){
		HashSet<T> rt=new HashSet<T>();
		if(ts!=null){
			for(T t:ts){
				rt.add(t);
			}
		}else return rt;
		return rt;
	}
}
