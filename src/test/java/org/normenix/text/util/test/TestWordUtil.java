/*
 * JUnit 3 tests for WordUtil's hashing, normalisation, short-name and punctuation helpers, each
 * checking outputs against fixed expected strings or against each other. The normalised MD5 is
 * checked to ignore word inflection, order, case, punctuation and "The", while still separating
 * different words.
 */
package org.normenix.text.util.test;

import java.math.BigInteger;

import junit.framework.TestCase;

import org.normenix.text.util.WordUtil;

public class TestWordUtil extends TestCase {

	/**
	 * A single Chinese word passes stop words and stemming unchanged, so its normal MD5 is the plain one.
	 */
	public void test2(){
		String t = WordUtil.toNormalMD5HexStr("浩然齋雅談");
		assertEquals(WordUtil.toMD5HexStr("浩然齋雅談"), t);
		String t2 = WordUtil.toNormalMD5HexStr("教育信息化");
		assertEquals(WordUtil.toMD5HexStr("教育信息化"), t2);
		assertFalse(t.equals(t2));
	}

	public void testGetShortName() {
		// Expects the uppercase initials of Department, Computer and Science, so "of" and "the"
		// add nothing and the hyphen splits words.
		assertEquals("DCS", WordUtil.getShortName(" Department of the Computer-Science, "));
	}

	public void testToMD5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", WordUtil.toMD5HexStr("abc"));
		// signed: the high bit of 0x90 makes it negative
		assertEquals(new BigInteger("900150983cd24fb0d6963f7d28e17f72", 16).subtract(BigInteger.ONE.shiftLeft(128)),
				WordUtil.toMD5("abc"));
		for (int i = 0; i < 50; i++) {
			// Every hex string must be exactly 32 lowercase digits, so hashes with leading zero
			// bytes must keep their padding.
			assertTrue(WordUtil.toMD5HexStr("t" + i).matches("[0-9a-f]{32}"));
		}
	}

	public void testToNormalMD5() {
		String n = WordUtil.toNormalMD5HexStr("connections connected");
		assertEquals(n, WordUtil.toNormalMD5HexStr("connect connection"));
		// A leading "The", capitals and commas or full stops must not change the normalised hash.
		assertEquals(n, WordUtil.toNormalMD5HexStr("The connected, and connections."));
		assertFalse(n.equals(WordUtil.toNormalMD5HexStr("connect server")));
		assertEquals(WordUtil.toNormalMD5("connections connected"), WordUtil.toNormalMD5("connect connection"));
		assertFalse(WordUtil.toNormalMD5("connect").equals(WordUtil.toNormalMD5("server")));
		assertFalse(WordUtil.toNormalMD5("浩然").equals(WordUtil.toNormalMD5("教育")));
	}

	public void testFilterByPunct() {
		// Each punctuation mark, ASCII or full-width, becomes one space, so the adjacent "（《"
		// yields two spaces.
		assertEquals("a b c  d e ", WordUtil.filterByPunct("a,b.c（《d》e）"));
	}
}
