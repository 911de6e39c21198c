package org.normenix.text.util;

/**
 * the class used to include simple functions that applied to a field 
 * of bean, and can not use regular field type cast
 * <br/><h3>function invoke syntax:</h3>
 * ${<i>function-name</i> <i>varible-name</i> <i>argument</i>}
 */
public abstract class SimpleFunction {
	/**
	 * @param arg
	 * @param ps param's type can only be one of 
	 * String, Integer, Short, Boolean
	 */
	public abstract Object eval(Object arg, Object ...ps);
	
	public abstract int getArgumentsNum();
	
	
	/**
	 * Handles only the four wrapper classes; primitive classes such as int.class throw. For
	 * example, ("12", Integer.class) gives 12. Bad numbers throw NumberFormatException, and
	 * Boolean gives true only for "true" in any case.
	 */
	public static Object str2Object(String v,  @SuppressWarnings("unchecked") Class type) {
		if(type == String.class) return v;
		if(type == Integer.class) return Integer.parseInt(v);
		if(type == Short.class) return Short.parseShort(v);
		if(type == Boolean.class) return Boolean.valueOf(v);
		
		throw new UnsupportedOperationException("type " + type + " is not supported"); 
	}
}
