package org.normenix.text.util;

/**
 *
 *<br>using <i>$.subStr(String arg, int unit-byte-size)</i> 
 */
public class SubStr extends SimpleFunction {
	@Override
	public Object eval(Object arg, Object... ps) {
		return 0;
	}

	@Override
	public int getArgumentsNum() {
		// Two arguments, matching the usage shown in the class comment.
		return 2;
	}
}
