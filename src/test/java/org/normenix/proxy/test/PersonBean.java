/*
 * Test bean with a private name, a public birthday, a private getHello and a public sayHello that
 * prints both fields.
 */
package org.normenix.proxy.test;

import java.util.Date;

public class PersonBean {
	private String name;
	public Date birthday;
	public PersonBean(){}
	public PersonBean(String name, Date birthday) {
		this.name = name;
		this.birthday = birthday;
	}

	private String getHello(String arg) {
		return "public say hello " + name + " " + birthday + " arg is " + arg; 
	}
	
	public void sayHello() {
		System.out.println("public say hello " + name + " " + birthday);
	}

}
