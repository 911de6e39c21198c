package org.normenix.text.util;

/**
 *
 *<br>using <i>$.subStr(String arg, int unit-byte-size)</i> 
 */
public class SubStr extends SimpleFunction {
	@Override
	public Object eval(Object arg, Object... ps) {
		// A character above U+00FF counts as two bytes and is never split.
		int size = ps[0] instanceof Integer ? (Integer) ps[0]
				: (Integer) str2Object(ps[0].toString(), Integer.class);
		String s = arg.toString();
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			n += s.charAt(i) > 0xff ? 2 : 1;
			if(n > size) return s.substring(0, i);
		}
		return s;
	}

	@Override
	public int getArgumentsNum() {
		// Two arguments, matching the usage shown in the class comment.
		return 2;
	}
}
