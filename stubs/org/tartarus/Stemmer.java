/*
 * Stands in for org.tartarus.Stemmer, the Porter stemmer class published by tartarus.org, which no
 * registry serves. It hands the work to the Porter stemmer of com.github.rholder:snowball-stemmer.
 */
package org.tartarus;

import org.tartarus.snowball.ext.porterStemmer;

public class Stemmer {
	private StringBuilder b = new StringBuilder();
	private String result = "";

	/** Adds wLen characters of w to the word to be stemmed. */
	public void add(char[] w, int wLen) {
		b.append(w, 0, wLen);
	}

	/** Stems the word added so far; the result is read by toString(). */
	public void stem() {
		porterStemmer ps = new porterStemmer();
		ps.setCurrent(b.toString());
		ps.stem();
		result = ps.getCurrent();
		b.setLength(0);
	}

	public String toString() {
		return result;
	}
}
