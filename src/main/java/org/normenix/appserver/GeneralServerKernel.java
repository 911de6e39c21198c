/*
 * Drives component lifecycles through an observer framework: components are registered as
 * observers, and start, stop and reload are sent as events that carry the runtime context and a
 * target, where null means all. The event loop starts in the constructor and stops in shutdown,
 * after every component has been sent stop in reverse order.
 */
package org.normenix.appserver;

import edu.pku.idl.util.eventframework.EventCreator;
import edu.pku.idl.util.eventframework.ZObserverFrameWork;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.normenix.component.Component;
import org.normenix.component.ComponentsManager;
import org.normenix.component.ComponetRuntimeContext;
import org.normenix.component.ComponetRuntimeException;

/**
 * 通用服务器内核
 *
 */
public class GeneralServerKernel {
	ZObserverFrameWork zofw = ZObserverFrameWork.getObserverFrameWork("edu.calis.rls2.kernel.Kernel");
	ComponentsManager manager;
	static Log log = LogFactory.getLog(ComponentsManager.class);
	public GeneralServerKernel() {
		
		zofw.startEventHandlerEventLoop();
	}


	public void registerAll(ComponentsManager manager) {
		this.manager = manager;
		for(Component c : manager.getComponets()){
			zofw.register(c);
		}
	}

	/**
	 * Stops one component by ID, removes it, has the manager reload it and, if a new instance
	 * comes back, registers and starts it; unknown names do nothing.
	 */
	public void reload(String cname, ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		Component c = manager.getComponetsMap().get(cname);
		if(c!=null){
			zofw.getEventCreator().trigger(EventCreator.createEvent(Component.CMD_STOP, 0, new Object[]{ctx,c.getID()}));
			zofw.remove(c.getID());
			Component newcom = manager.reloadComponet(c);
			if(newcom!=null){
				zofw.register(newcom);
				zofw.getEventCreator().trigger(EventCreator.createEvent(Component.CMD_SART, 0,  new Object[]{ctx,newcom.getID()}));
			}
		}
		
	}


	/**
	 * Unlike reload, this only posts a reload event asynchronously and leaves the work to the
	 * component.
	 */
	public void restart(String cname, ComponetRuntimeContext ctx) {
		Component c = manager.getComponetsMap().get(cname);
		if(c!=null){
			zofw.getEventCreator().asynTrigger(EventCreator.createEvent(Component.CMD_RELOAD, 0, new Object[]{ctx,c.getID()}));
		}
		
	}
	public void startAll(ComponetRuntimeContext ctx)  {
		
		zofw.getEventCreator().trigger( EventCreator.createEvent(Component.CMD_SART, 0, new Object[]{ctx, null}));
		
	}
	public void reloadAll(ComponetRuntimeContext ctx) throws ComponetRuntimeException {
		int n = manager.getComponets().size();
		// Stops in reverse of the manager's order, then reloads and registers in forward order,
		// then starts all.
		for(int i=n-1;i>-1;i--){
			zofw.getEventCreator().trigger( EventCreator.createEvent(Component.CMD_STOP, 0, new Object[]{ctx,manager.getComponets().elementAt(i).getName()}));
			zofw.remove(manager.getComponets().elementAt(i).getID());
		}
		for(int k=0;k<n;k++){
			Component newcom = manager.reloadComponet(manager.getComponets().elementAt(k));
			zofw.register(newcom);
		}
		zofw.getEventCreator().trigger( EventCreator.createEvent(Component.CMD_SART, 0, new Object[]{ctx, null}));
		
		
	}

	/**
	 * Goes from the last component to the first, so later components stop before earlier ones.
	 */
	public void stopAllByInverseOrder(ComponetRuntimeContext ctx){
		int n = manager.getComponets().size();
		for(int i=n-1;i>-1;i--)
			zofw.getEventCreator().trigger( EventCreator.createEvent(Component.CMD_STOP, 0, new Object[]{ctx,manager.getComponets().elementAt(i).getName()}));
	
	}
	public void shutdown(ComponetRuntimeContext ctx) {
		stopAllByInverseOrder(ctx);	
		zofw.stopEventHandlerEventLoop();
	}

}
