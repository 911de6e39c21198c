/*
 * Holds the binding of one XML tag to an entity class, with its namespace and schema location;
 * XMLBinderHandler takes the class of a registered entry to instantiate objects for tags.
 */
package org.normenix.ejb.util;

/**
 * tagName 用于 xml 解析时查找 class 注册表
 * cls 为该标签对应的实体类
 */
public class XMLBindInfo {
	String tagName;
	String nameSpace;
	String schemaLocation;
	Class<?> cls;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public XMLBindInfo() {

	}

	public XMLBindInfo(String tagName, String nameSpace, String schemaLocation, Class<?> cls) {
		this.tagName = tagName;
		this.nameSpace = nameSpace;
		this.schemaLocation = schemaLocation;
		this.cls = cls;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
