/*
 * Holds only an empty main method, which does nothing when run.
 */
package org.normenix.text.util;

public class RomanNumberConvertor {
	
	public static void main(String[] args) {
	};

}
