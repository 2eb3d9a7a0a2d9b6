package com.selrira.wrapper.events;

import java.util.BitSet;

/**
 * Asks for the contact lists, filtered by contact kind (one bit per kind).
 */
public class GetContactListFilteredEvent extends EventFrameworkEvent {

	private final BitSet filter;

	public GetContactListFilteredEvent(BitSet filter) {
		this.filter = filter;
	}

	public BitSet getFilter() {
		return filter;
	}
}
