/*
 * Carries one map of contact metadata per ListDetails; since ListDetails equality uses only ecoId
 * and listId, an equals-based map holds one entry per such pair.
 */
package com.selrira.wrapper.events;

import java.util.List;
import java.util.Map;

/**
 * The contacts per list.
 */
public class GetContactListResultEvent extends EventFrameworkEvent {

	private final Map<ListDetails, List<ContactMetaData>> contacts;

	public GetContactListResultEvent(Map<ListDetails, List<ContactMetaData>> contacts) {
		this.contacts = contacts;
	}

	public Map<ListDetails, List<ContactMetaData>> getContacts() {
		return contacts;
	}
}
