/*
 * Stands in for the observer interface of the edu.pku.idl event framework (outside code that no
 * package registry serves), with only the members the stand-in framework calls.
 */
package edu.pku.idl.util.eventframework;

import java.util.Vector;

public interface Observer {
	/**
	 * The id ZObserverFrameWork.remove takes.
	 */
	String getID();

	/**
	 * Events (made by EventCreator.createEventInfo) whose main types this observer receives.
	 */
	Vector getEventInfos();

	Object handleEvent(Event evt);
}
