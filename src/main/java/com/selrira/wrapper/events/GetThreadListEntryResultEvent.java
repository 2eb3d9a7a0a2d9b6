/*
 * Holds the ThreadMetaData of one service thread, set once at construction and returned unchanged
 * by getThreadMetaData.
 */
package com.selrira.wrapper.events;

/**
 * One service thread.
 */
public class GetThreadListEntryResultEvent extends EventFrameworkEvent {

	private final ThreadMetaData threadMetaData;

	public GetThreadListEntryResultEvent(ThreadMetaData threadMetaData) {
		this.threadMetaData = threadMetaData;
	}

	public ThreadMetaData getThreadMetaData() {
		return threadMetaData;
	}
}
