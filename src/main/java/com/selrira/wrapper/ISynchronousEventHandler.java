package com.selrira.wrapper;

import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.StatusType;

/**
 * A party that exchanges events with the master controller.
 */
public interface ISynchronousEventHandler {

	/**
	 * Handles an event that the master controller raised.
	 */
	void executeEvent(EventFrameworkEvent event);

	/**
	 * Hands an event to the master controller; what it answers is raised as events (see {@link #executeEvent}) and
	 * also completes the event's future.
	 */
	void forwardEvent(EventFrameworkEvent event);

	/**
	 * Hands an event to the master controller and returns the future of its result; the result goes only to that
	 * future.
	 */
	Future postEvent(EventFrameworkEvent event);

	StatusType resumeMasterController();

	void suspendMasterController();
}
