package org.normenix.text.util.test;

import junit.framework.TestCase;

import org.normenix.text.util.WordUtil;

public class TestWordUtil extends TestCase {

	/**
	 * Prints the MD5 hex of two strings for manual inspection; nothing is asserted.
	 */
	public void test2(){
		String t = WordUtil.toNormalMD5HexStr("浩然齋雅談");
		System.out.println(t);
		 t = WordUtil.toNormalMD5HexStr("教育信息化");
		 System.out.println(t);
	}

}
