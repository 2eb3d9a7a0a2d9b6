/*
 * Pairs a changed contact with the lists it is in. Both are kept as passed in, so a null list
 * reaches the receiver as null.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * A contact changed; the lists it is in.
 */
public class ContactMetaDataUpdateEvent extends EventFrameworkEvent {

	private final ContactMetaData contact;
	private final List<ListDetails> lists;

	public ContactMetaDataUpdateEvent(ContactMetaData contact, List<ListDetails> lists) {
		this.contact = contact;
		this.lists = lists;
	}

	public ContactMetaData getContact() {
		return contact;
	}

	public List<ListDetails> getLists() {
		return lists;
	}
}
