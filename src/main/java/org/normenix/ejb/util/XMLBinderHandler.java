/*
 * SAX handler that builds an object graph from XML, with one XMLBinder node per element linked to
 * its parent. curTrace is the current node. The first element creates the root object from the
 * registry; later ones resolve through a getter on the parent's object or, failing that, through
 * the registry. endElement hands each finished node to its parent's setBinder under the tag name.
 * The first stored error makes both callbacks return at once.
 */
package org.normenix.ejb.util;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.EnumSet;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class XMLBinderHandler<T> extends DefaultHandler{
	Exception error=null;
	XMLBinder<T> root=null;
	XMLBinder curTrace=null;
	EnumSet<XMLBinder.RelationStyle> style;
	EntityManagerPool empool;
	XMLBinderHandler(XMLBinder<T> root,EnumSet<XMLBinder.RelationStyle> style,EntityManagerPool empool){
		this.root=root;
		curTrace=root;
		this.style=style;
		this.empool=empool;
	}
	public void startElement(String uri, String lname, String qname, Attributes attr){
		if(error!=null)
			return;
		XMLBinder lastTrace=curTrace;
		String xmlTag = lname;
		
		String errstr="";Class type=null;
		try {
			// Only the root node starts without a parent or object; an unregistered root tag makes
			// the lookup throw, and that exception is stored as the error.
			if (lastTrace.parent==null && lastTrace.orgObj==null) {
				type= XMLBinder.ejbTypeMap.get(xmlTag).getCls();
				errstr="no default constructor ";
				curTrace.orgObj=type.newInstance();
				for (int i = 0; i < attr.getLength(); i++) {
					curTrace.setValue(attr.getLocalName(i), attr.getValue(i));
				}
				return;
			}
			// a new binder for this tag, attached to the open trace or to its parent
			curTrace = new XMLBinder();
			// An open last node means this tag is its child; a closed one means a sibling, so the
			// new node shares its parent.
			if (lastTrace.isOpen) {
				curTrace.parent = lastTrace;
			} else {
				curTrace.parent = lastTrace.parent;
			}
			Method getter = XMLBinder.toGetter(xmlTag, curTrace.parent.orgObj.getClass());

				if (getter == null) {
					// not a field of the parent: resolve the tag through the registry
					if ((lastTrace.lastCollectionGetter == null && lastTrace.isOpen) || style.contains(XMLBinder.RelationStyle.CollectionFlat)) {
						error = new IOException("can not parse xml tag: " + lname + ", no such field in class " + curTrace.parent.orgObj.getClass() + " OR "
								+ " the style you given is not support hierarchy");
						return;
					} else {
						XMLBindInfo xi = XMLBinder.ejbTypeMap.get(xmlTag);
						if(xi==null){
							error = new IOException("can not parse xml tag: " + lname + ", no such field in class " + curTrace.parent.orgObj.getClass() + " OR "
									+ " no register infomation about it");
							return;
						}
						type = xi.getCls();
					}
				} else {
					type = getter.getReturnType();
				}
			
		if(type!=null)	{
			if (XMLBinder.isEntity(type)) {
				// An entity already returned by the parent's getter is reused so its values are
				// kept; a new one is built only when none exists.
				if (curTrace.parent.orgObj != null && getter != null)
					curTrace.orgObj = getter.invoke(curTrace.parent.orgObj);
				if (curTrace.orgObj == null)
					curTrace.orgObj = type.newInstance();
				
				for (int i = 0; i < attr.getLength(); i++) {
					curTrace.setValue(attr.getLocalName(i), attr.getValue(i));
				}
			} else if (XMLBinder.isCollection(type)) {
				if (style.contains(XMLBinder.RelationStyle.CollectionFlat)) {
					// element class from the collection's generic type argument
					String tmp = ((ParameterizedType) getter.getGenericReturnType()).getActualTypeArguments()[0].toString();
					Class ecls = Class.forName(tmp.substring(tmp.indexOf(" ") + 1), true, Thread.currentThread().getContextClassLoader());
					errstr="no default constructor ";
					curTrace.orgObj = ecls.newInstance();
				} else {
					curTrace.orgObj = getter.invoke(curTrace.parent.orgObj);
					curTrace.lastCollectionGetter = getter;
				}
			}
		
			for (int i = 0; i < attr.getLength(); i++) {
				curTrace.setValue(attr.getLocalName(i), attr.getValue(i));
			}
			return;
		}else{
			error = new IOException("can not parse xml tag: " + lname + ", no such field in class " + curTrace.parent.orgObj.getClass() + " OR "
					+ " no register infomation about it");
			return;
		}
		} catch (Exception e) {
			System.err.println(errstr+" "+type);
			error = e;
			e.printStackTrace();
		}
		
	}

	public void endElement(String uri, String lname, String qname){
		if(error!=null)
			return;
		if(!curTrace.isOpen)
		curTrace=curTrace.parent;
		String xmlTag = lname;
		curTrace.isOpen = false;
		// A collection node holds the parent's own collection, so closing it just steps back to
		// the parent without a setBinder call.
		if (curTrace.orgObj instanceof Collection) {
			curTrace = curTrace.parent;
		} else {
			// the xml tag is used to locate the property on the parent
			if (curTrace.parent != null){
				try{
				curTrace.parent.setBinder(xmlTag, curTrace,  style, empool);
				}catch(Exception e){
					error=e;
				}
				
			}
		}
	}
	
}
