package com.selrira.wrapper.events;

/**
 * Switches OpenCensus tracing on or off.
 */
public class EnableOpenCensusTracingEvent extends EventFrameworkEvent {

	private final boolean enabled;

	public EnableOpenCensusTracingEvent(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
