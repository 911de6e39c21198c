/*
 * JUnit tests for GodProxy: reading a private field directly, reading through getX and isX
 * methods, rejecting an unknown field, and calling a public no-argument method.
 */
package org.normenix.proxy.test;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import junit.framework.TestCase;

import org.normenix.proxy.BeanProxyType;
import org.normenix.proxy.GodProxy;

public class GodProxyTest extends TestCase { 
	public void testGetter() throws NoSuchFieldException {
		PersonBean p = new PersonBean("zhang", new Date());
		// ByFeild makes the private name field readable without any getter.
		GodProxy<PersonBean> gp = new GodProxy<PersonBean>(p, BeanProxyType.ByFeild);
		String name = gp.getter("name", String.class);
		assertEquals("zhang", name);
	}
	
	public static class Book {
		private String title = "Roman";
		private boolean available = true;
		public String getTitle() { return title; }
		public boolean isAvailable() { return available; }
	}

	public void testGetterByMethod() {
		GodProxy<Book> gp = new GodProxy<Book>(new Book(), BeanProxyType.ByMethod);
		try {
			assertEquals("Roman", gp.getter("title", String.class));
			// a primitive boolean field with no getX reads through isX
			assertEquals(Boolean.TRUE, gp.getter("available", Boolean.class));
			// Book declares no author field, so the lookup fails before any method is searched,
			// and the message is the field name.
			gp.getter("author", String.class);
			fail("unknown field");
		} catch (NoSuchFieldException e) {
			assertEquals("author", e.getMessage());
		}
	}

	public void testInvoke() throws IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		PersonBean p = new PersonBean("zhang", new Date());
		GodProxy<PersonBean> gp = new GodProxy<PersonBean>(p, BeanProxyType.ByFeild);
		// sayHello is indexed because its only modifier is public; the private getHello would not
		// be found.
		gp.invoke("sayHello");
		
	}
}
