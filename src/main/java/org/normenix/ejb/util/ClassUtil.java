/*
 * Identity-based reflection checks: checkHasType looks only at interfaces that c declares itself,
 * and isSubClass walks the superclass chain starting with sub itself.
 */
package org.normenix.ejb.util;

public class ClassUtil {
	public static boolean checkHasType(Class c ,Class interfaceType){
		for(Class i:c.getInterfaces()){
			if(i==interfaceType)return true;
		}
		return false;
	}
	public static boolean isSubClass(Class sub ,Class sup){
		Class tmp=sub;
		while(tmp!=null){
			if(tmp==sup)return true;
			tmp=tmp.getSuperclass();
		}
		return false;
	}
}
