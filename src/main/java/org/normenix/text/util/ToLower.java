/*
 * Simple function that lowercases the argument's string form in the default locale and takes no
 * extra parameters.
 */
package org.normenix.text.util;

/**
 * to lower case
 *<br>using <i>$.toLower()</i> 
 */
public class ToLower extends SimpleFunction {

	@Override
	public Object eval(Object arg, Object... ps) {
		return arg.toString().toLowerCase();
	}

	@Override
	public int getArgumentsNum() {
		return 0;
	}

}
