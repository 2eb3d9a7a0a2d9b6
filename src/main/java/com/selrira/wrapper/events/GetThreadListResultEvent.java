/*
 * Carries all service threads as one list of ThreadMetaData, kept by reference without copying or
 * sorting.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * The service threads.
 */
public class GetThreadListResultEvent extends EventFrameworkEvent {

	private final List<ThreadMetaData> threads;

	public GetThreadListResultEvent(List<ThreadMetaData> threads) {
		this.threads = threads;
	}

	public List<ThreadMetaData> getThreads() {
		return threads;
	}
}
