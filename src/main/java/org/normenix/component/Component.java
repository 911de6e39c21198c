/*
 * Abstract base for event-driven components. handleEvent takes an Event whose data array holds a
 * runtime context at index 0 and an optional target id or name at index 1. It switches the
 * thread's context class loader to the component's own loader and dispatches on the event's main
 * type to start, restart or stop. The manager sets the loader, definition config, config point and
 * runtime config before events arrive, and getName reads the definition config, so that must be
 * set first. All components share one static list of the three command events, which getEventInfos
 * returns.
 */
package org.normenix.component;

import edu.pku.idl.util.eventframework.Event;
import edu.pku.idl.util.eventframework.EventCreator;
import edu.pku.idl.util.eventframework.Observer;

import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.component.cfg.ConfigPointConfig;
import org.normenix.component.cfg.SingleComponentConfig;
import org.normenix.util.ConfigObject;

public abstract class Component<T extends ConfigObject> implements Observer, ComponetLifeCyle {
	protected String id;

	public Component() {
		// A random UUID gives every instance a distinct id, which handleEvent accepts as a target
		// alongside the configured name.
		id = UUID.randomUUID().toString();
	}

	public final String getID() {
		return this.id;
	}

	public final Vector getEventInfos() {
		return Component.eventInfos;
	}

	public int getExeTime(int maintype, int inferiortype) {
		return 3;
	}

	public int getReplaceType(int maintype, int inferiortype) {
		return 11;
	}

	public int getExeTime(String eventName) {
		return 3;
	}

	public int getReplaceType(String eventName) {
		return 11;
	}

	public final static int CMD_SART = -16185087;
	/**
	 * The reload and stop codes follow the start code, so the three main types differ and each
	 * switch case below matches one command.
	 */
	public final static int CMD_RELOAD = CMD_SART + 1;
	public final static int CMD_STOP = CMD_SART + 2;

	public abstract void start(ComponetRuntimeContext ctx)
			throws ComponetRuntimeException;

	public abstract void restart(ComponetRuntimeContext ctx)
			throws ComponetRuntimeException;

	public abstract void stop(ComponetRuntimeContext ctx)
			throws ComponetRuntimeException;

	public final Object handleEvent(Event evt) {
        // Saved so the finally block can put back the caller's context loader on every exit path,
        // including a thrown fatal exception.
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        try{
		try {
			Object[] datas = (Object[]) evt.getData();
			// A null target at index 1 addresses every component; otherwise only the one whose id
			// or name equals it acts, and the others return null at once.
			if (datas[1] != null && !datas[1].equals(this.getID())
					&& !datas[1].equals(this.getName())) {
				return null;
			}
            // The lifecycle method runs with this component's loader as context loader, so lookups
            // through the context loader, such as ComponetRuntimeContext.getCurrentContext, start
            // from its private classes.
            Thread.currentThread().setContextClassLoader(this.loader);
			switch (evt.getMainType()) {

			case CMD_SART:
				log.info("starting componet : ["+this.defconfig.name+"("+this.defconfig.description+")"+"]");
				start((ComponetRuntimeContext) datas[0]);
				log.info("finish starting componet : ["+this.defconfig.name+"("+this.defconfig.description+")"+"]");
				break;
			case CMD_RELOAD:
				log.info("reloading componet : ["+this.defconfig.name+"("+this.defconfig.description+")"+"]");
				restart((ComponetRuntimeContext) datas[0]);
				log.info("finish reloading componet : ["+this.defconfig.name+"("+this.defconfig.description+")"+"]");
				break;
			case CMD_STOP:
				log.info("stopping componet : ["+this.defconfig.name+"("+this.defconfig.description+")"+"]");
				stop((ComponetRuntimeContext) datas[0]);
				break;
			// Unknown main types are ignored and end in a null result.
			default:
				break;
			}
		}
		catch (ComponetRuntimeException componetRuntimeException) {
			// Fatal failures leave as an unchecked RuntimeException wrapping the original; error
			// and warn types are logged and returned as the handler's result.
			if(componetRuntimeException.getType()==RuntimeExceptionType.fatal){
				throw new RuntimeException(componetRuntimeException.getMessage(),componetRuntimeException);
			 }
			log.warn("defconfig.name start error",componetRuntimeException);
			return componetRuntimeException;
		}
		catch (Throwable throwable) {
			// Any other throwable is returned rather than thrown, for example a ClassCastException
			// when the event data is not an Object array.
			return throwable;
		}}finally{
            Thread.currentThread().setContextClassLoader(old);  //restore
        }
		// Null means the command ran without error or the event was addressed to another
		// component.
		return null;

	}

	/**
	 * The manager fills this map by dependency name, and reloadComponet replaces an entry when
	 * that dependency is reloaded.
	 */
	private HashMap<String, Component> dependencies = new HashMap<String, Component>();

	public HashMap<String, Component> getDependencies() {
		return dependencies;
	}

	/**
	 * The runtime config is the object read from the dynamic runtime config under this component's
	 * config point name.
	 */
	private T runtimeConfig;
	private SingleComponentConfig defconfig;
	private ConfigPointConfig configPoint;
	private ComponetType type;
	private ComponetClassLoader loader;

	public T getRuntimeConfig() {
		return runtimeConfig;
	}

	public void setRuntimeConfig(T runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}

	public ComponetType getType() {
		return type;
	}

	public void setType(ComponetType type) {
		this.type = type;
	}

	public ConfigPointConfig getConfigPoint() {
		return configPoint;
	}

	public void setConfigPoint(ConfigPointConfig configPoint) {
		this.configPoint = configPoint;
	}

	public String getName() {
		return this.defconfig.name;
	}

	public void setName(String name) {
		this.defconfig.name = name;
	}

	public SingleComponentConfig getDefconfig() {
		return defconfig;
	}

	public void setDefconfig(SingleComponentConfig defconfig) {
		this.defconfig = defconfig;
	}

	static Log log = LogFactory.getLog(Component.class);


	public ComponetClassLoader getLoader() {
		return loader;
	}

	public void setLoader(ComponetClassLoader loader) {
		this.loader = loader;
	}
    /**
     * Built once in the static block from the three command codes, each created with 0 as the
     * second argument.
     */
    static Vector<Event> eventInfos = new Vector<Event>();
    static{
        eventInfos.add(EventCreator.createEventInfo(CMD_SART,
                                                      0));
        eventInfos.add(EventCreator.createEventInfo(CMD_RELOAD,
				  0));
        eventInfos.add(EventCreator.createEventInfo(CMD_STOP,
                0));
	}

}
