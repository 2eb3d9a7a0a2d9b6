/*
 * Event filter that can also be stopped, report whether it is busy, and take dispatched events.
 */
package com.selrira.ui.events;

import com.selrira.ui.api.EventFilter;
import com.selrira.wrapper.events.EventFrameworkEvent;

public interface StateMachine2 extends EventFilter{

	void stop();
	
	boolean isBusy();
	
	void dispatchEvent(EventFrameworkEvent e);
}
