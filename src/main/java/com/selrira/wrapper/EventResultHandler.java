package com.selrira.wrapper;

import com.selrira.wrapper.events.EventFrameworkEvent;

/**
 * Receives the result of an event once the master controller has answered it (see {@link Future#then}).
 */
public interface EventResultHandler {
	void handle(EventFrameworkEvent event);
}
