/*
 * Declares an empty class with no fields or methods.
 */
package org.normenix.proxy;

public class ProxyGenerator {

	
	
}
