/*
 * Stands in for the observer framework of the edu.pku.idl event framework (outside code that no
 * package registry serves), with only the members this project calls.
 */
package edu.pku.idl.util.eventframework;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A named set of observers, with an event loop thread that delivers the events given to
 * EventCreator.asynTrigger.
 */
public class ZObserverFrameWork {
	private static HashMap<String, ZObserverFrameWork> frameworks = new HashMap<String, ZObserverFrameWork>();

	private String name;
	private Vector<Observer> observers = new Vector<Observer>();
	private EventCreator creator = new EventCreator(this);
	private LinkedBlockingQueue<Event> queue = new LinkedBlockingQueue<Event>();
	private volatile Thread loop;

	private ZObserverFrameWork(String name) {
		this.name = name;
	}

	/**
	 * One framework per name, made on first use.
	 */
	public static synchronized ZObserverFrameWork getObserverFrameWork(String name) {
		ZObserverFrameWork fw = frameworks.get(name);
		if (fw == null) {
			fw = new ZObserverFrameWork(name);
			frameworks.put(name, fw);
		}
		return fw;
	}

	public synchronized void register(Observer o) {
		observers.add(o);
	}

	public synchronized void remove(String id) {
		for (int i = 0; i < observers.size(); i++) {
			if (observers.get(i).getID().equals(id)) {
				observers.remove(i);
				return;
			}
		}
	}

	public EventCreator getEventCreator() {
		return creator;
	}

	Observer[] getObservers() {
		return observers.toArray(new Observer[0]);
	}

	void queue(Event evt) {
		queue.add(evt);
	}

	public synchronized void startEventHandlerEventLoop() {
		if (loop != null)
			return;
		loop = new Thread(name + " event loop") {
			public void run() {
				while (loop == this) {
					try {
						creator.trigger(queue.take());
					} catch (InterruptedException e) {
						return;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		loop.setDaemon(true);
		loop.start();
	}

	public synchronized void stopEventHandlerEventLoop() {
		if (loop != null) {
			loop.interrupt();
			loop = null;
		}
	}
}
