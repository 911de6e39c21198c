package org.normenix.text.util.test;

import junit.framework.TestCase;

import org.normenix.text.util.SubStr;

public class TestSubStr extends TestCase {

	public void testAscii() {
		SubStr f = new SubStr();
		assertEquals("abcd", f.eval("abcdef", 4));
		assertEquals("abcdef", f.eval("abcdef", "10"));
	}

	/** A character above U+00FF counts two bytes and is not split. */
	public void testChinese() {
		SubStr f = new SubStr();
		assertEquals("中文", f.eval("中文字符", 5));
		assertEquals("a中", f.eval("a中文", "3"));
		assertEquals("ü中", f.eval("ü中文", 3));
	}
}
