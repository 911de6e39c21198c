package org.normenix.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.normenix.util.config.IMultiValue;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the config objects: binds an XML element to the public fields of a subclass. Attributes
 * set fields of simple types; a child element fills a ConfigObject field, adds to an ArrayList
 * field, puts into a HashMap field under its IMultiValue alias, or else goes to setDynamicValue.
 */
public class ConfigObject {
	private String text = "";

	/**
	 * Parses file and binds its root element to a new instance of cls.
	 */
	public static ConfigObject getInstance(Class cls, File file) throws ParserConfigurationException, SAXException, IOException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		return bind(cls, root);
	}

	private static ConfigObject bind(Class cls, Element e) throws SAXException {
		try {
			ConfigObject obj = (ConfigObject) cls.newInstance();
			obj.bind(e);
			return obj;
		} catch (InstantiationException | IllegalAccessException ex) {
			throw new SAXException("can not create " + cls.getName() + " for element " + e.getNodeName(), ex);
		}
	}

	private void bind(Element e) throws SAXException, IllegalAccessException {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			Field f = getBindableField(a.getName());
			if (f != null) {
				Object v = convert(f.getType(), a.getValue());
				if (v != null)
					f.set(this, v);
			}
		}
		StringBuilder sb = new StringBuilder();
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(n.getNodeValue());
			} else if (n.getNodeType() == Node.ELEMENT_NODE) {
				bindChild((Element) n);
			}
		}
		this.text = sb.toString();
	}

	private void bindChild(Element c) throws SAXException, IllegalAccessException {
		String name = c.getNodeName();
		Field f = getBindableField(name);
		if (f == null) {
			Class type = getDynamicType(name);
			if (type != null)
				setDynamicValue(name, bind(type, c));
			return;
		}
		Class ft = f.getType();
		if (ConfigObject.class.isAssignableFrom(ft)) {
			f.set(this, bind(ft, c));
		} else if (ArrayList.class.isAssignableFrom(ft)) {
			Class type = getListStoredType(name, toAttributes(c));
			if (type == null)
				type = getListStoredType(name);
			if (type == null)
				return;
			ArrayList list = (ArrayList) f.get(this);
			if (list == null) {
				list = new ArrayList();
				f.set(this, list);
			}
			list.add(bind(type, c));
		} else if (HashMap.class.isAssignableFrom(ft)) {
			Class type = getHashStoredType(name);
			if (type == null)
				return;
			HashMap map = (HashMap) f.get(this);
			if (map == null) {
				map = new HashMap();
				f.set(this, map);
			}
			ConfigObject v = bind(type, c);
			map.put(((IMultiValue) v).getAlias(), v);
		}
	}

	private Field getBindableField(String name) {
		try {
			Field f = getClass().getField(name);
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isFinal(m))
				return null;
			return f;
		} catch (NoSuchFieldException ex) {
			return null;
		}
	}

	private static Attributes toAttributes(Element e) {
		AttributesImpl rt = new AttributesImpl();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			rt.addAttribute("", a.getName(), a.getName(), "CDATA", a.getValue());
		}
		return rt;
	}

	/**
	 * Text to a value of type t; null for a type that is not bound from text.
	 */
	private static Object convert(Class t, String s) {
		if (t == String.class)
			return s;
		s = s.trim();
		if (t == int.class || t == Integer.class)
			return Integer.valueOf(s);
		if (t == long.class || t == Long.class)
			return Long.valueOf(s);
		if (t == boolean.class || t == Boolean.class)
			return Boolean.valueOf(s);
		if (t == short.class || t == Short.class)
			return Short.valueOf(s);
		if (t == byte.class || t == Byte.class)
			return Byte.valueOf(s);
		if (t == double.class || t == Double.class)
			return Double.valueOf(s);
		if (t == float.class || t == Float.class)
			return Float.valueOf(s);
		if ((t == char.class || t == Character.class) && s.length() > 0)
			return Character.valueOf(s.charAt(0));
		return null;
	}

	/**
	 * Class of the entries of list field listFieldName, chosen from the child's attributes; null
	 * leaves the choice to getListStoredType(String).
	 */
	public Class getListStoredType(String listFieldName, Attributes attrs) {
		return null;
	}

	/**
	 * Class of the entries of list field listFieldName; null ignores such children.
	 */
	public Class getListStoredType(String listFieldName) {
		return null;
	}

	/**
	 * Class of the values of map field hashFieldName, an IMultiValue; null ignores such children.
	 */
	public Class getHashStoredType(String hashFieldName) {
		return null;
	}

	/**
	 * Class for a child element that names no field; null ignores it.
	 */
	public Class getDynamicType(String lname) {
		return null;
	}

	/**
	 * Receives the object bound from a child element that names no field.
	 */
	public void setDynamicValue(String lname, Object value) {
	}

	/**
	 * The element's own text, "" when it has none.
	 */
	public String getText() {
		return text;
	}
}
