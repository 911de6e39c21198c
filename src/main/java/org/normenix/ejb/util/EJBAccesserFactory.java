/*
 * Locates a pluggable factory of EJBAccesser implementations and sends single-entity export and
 * import to it. getEJBAccesser takes the factory class name from a system property named after
 * this class, or else from the first line of a services resource. It instantiates that class with
 * the thread's context class loader and caches one instance per loader. Subclasses decide through
 * isSupport which objects they handle, and getInstance builds an accesser from a class name.
 */
package org.normenix.ejb.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.persistence.EntityManager;

 public abstract class EJBAccesserFactory {
 	/**
 	 * Cache of one factory per context class loader, filled inside the synchronized
 	 * getEJBAccesser.
 	 */
 	static HashMap<ClassLoader ,EJBAccesserFactory> factoryMap=new HashMap<ClassLoader, EJBAccesserFactory>();
    static final String SERVICE_ID = "META-INF/services/org.normenix.ejb.util.EJBAccesserFactory";
    
    public abstract boolean isSupport(Object obj);
    public static synchronized EJBAccesser getEJBAccesser(String ejbName){
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		EJBAccesserFactory factory=factoryMap.get(loader);
		if(factory==null){
	        String curFactoryName = System.getProperty(EJBAccesserFactory.class.getName());
	        if (curFactoryName == null) {
	            try {
	                // The system class loader is tried first, so a services file on the system
	                // classpath wins over one seen only by the context loader. Only the first line
	                // is read, so that line must hold the class name alone.
	                InputStream in = ClassLoader.getSystemResourceAsStream(SERVICE_ID);
	                if (in == null)
	                    in = loader.getResourceAsStream(SERVICE_ID);
	                if (in != null) {
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	                    curFactoryName = reader.readLine();
	                    reader.close();
	                }
	            } catch (Throwable e) {
	                throw new RuntimeException("can not find  config of  UpdateHistoryWriterFactory ");
	            }
	        }
	        try {
	            // If neither source gives a name, curFactoryName is still null here, and the
	            // failure is reported as the wrong-config RuntimeException.
	            factory = (EJBAccesserFactory) Class.forName(curFactoryName, true, loader).newInstance();
	            factoryMap.put(loader, factory);
	        } catch (Throwable e) {
	            throw new RuntimeException("wrong config of  EJBAccesserFactory : " + curFactoryName, e);
	        }
		}
		return factory.getInstance(ejbName);
	}
    
    public abstract EJBAccesser getInstance(String ejbName);
    
    /**
     * 根据obj 的参数自动判定EJB类型，然后导出
     * @param obj
     * @param em
     * @param out
     * @return
     */
    public boolean smartExp(Object obj ,EntityManager em ,ZipOutputStream out) throws IOException{
    	// The runtime class name of obj selects the accesser.
    	if(isSupport(obj)){
    		EJBAccesser accesser=getInstance(obj.getClass().getName());
    		accesser.exp(obj, em, out, true);
    		return true;
    	}
    	return false;
    }
    /**
     * 根据zipEntry的参数自动判定EJB类型，然后导入
     * @param zipEntry
     * @param em
     * @param zipfile
     * @return
     */
    public boolean smartImp(ZipEntry zipEntry ,EntityManager em ,ZipFile zipfile) throws IOException ,EJBAccessException{
    	Object obj=null;
    	// The entry holds the entity as XML, read as XMLBinder binds it.
    	InputStream in=zipfile.getInputStream(zipEntry);
    	try{
    		// The entry is parsed only to learn the entity type, with no relation styles. A parse
    		// failure is rethrown as EJBAccessException naming the entry. The stream is closed
    		// before imp receives the same entry and zip file.
    		obj=XMLBinder.bind(in, EnumSet.noneOf(XMLBinder.RelationStyle.class), null);
    	}catch(Exception e){
    		throw new EJBAccessException("can not read "+zipEntry.getName(), e);
    	}finally{
    		in.close();
    	}
    	if(isSupport(obj)){
    		EJBAccesser accesser=getInstance(obj.getClass().getName());
    		accesser.imp(zipEntry, em, zipfile);
    		return true;
    	}
    	return false;
    }
}
