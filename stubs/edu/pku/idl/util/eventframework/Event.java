/*
 * Stands in for the event class of the edu.pku.idl event framework (outside code that no package
 * registry serves), with only the members this project calls.
 */
package edu.pku.idl.util.eventframework;

/**
 * An event, or the description of one an observer listens to (see EventCreator.createEventInfo).
 */
public class Event {
	private int mainType;
	private Object data;

	Event(int mainType, Object data) {
		this.mainType = mainType;
		this.data = data;
	}

	public int getMainType() {
		return mainType;
	}

	public Object getData() {
		return data;
	}
}
