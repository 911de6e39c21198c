/*
 * Stands in for the event creator of the edu.pku.idl event framework (outside code that no
 * package registry serves), with only the members this project calls.
 */
package edu.pku.idl.util.eventframework;

import java.util.Vector;

/**
 * Makes events and delivers them to the observers of one ZObserverFrameWork.
 */
public class EventCreator {
	private ZObserverFrameWork framework;

	EventCreator(ZObserverFrameWork framework) {
		this.framework = framework;
	}

	/**
	 * Observers are matched on the main type alone, so the inferior type is not kept.
	 */
	public static Event createEvent(int mainType, int inferiorType, Object data) {
		return new Event(mainType, data);
	}

	public static Event createEventInfo(int mainType, int inferiorType) {
		return new Event(mainType, null);
	}

	/**
	 * Delivers at once, on the caller's thread, to each observer listening to the event's main
	 * type, in registration order.
	 */
	public void trigger(Event evt) {
		for (Observer o : framework.getObservers()) {
			Vector infos = o.getEventInfos();
			for (int i = 0; i < infos.size(); i++) {
				if (((Event) infos.get(i)).getMainType() == evt.getMainType()) {
					o.handleEvent(evt);
					break;
				}
			}
		}
	}

	/**
	 * Queues the event for the framework's event loop thread and returns.
	 */
	public void asynTrigger(Event evt) {
		framework.queue(evt);
	}
}
