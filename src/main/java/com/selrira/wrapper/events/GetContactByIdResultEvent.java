/*
 * Immutable result wrapping one ContactMetaData, which may be null since the constructor stores it
 * unchecked.
 */
package com.selrira.wrapper.events;

/**
 * A contact.
 */
public class GetContactByIdResultEvent extends EventFrameworkEvent {

	private final ContactMetaData contact;

	public GetContactByIdResultEvent(ContactMetaData contact) {
		this.contact = contact;
	}

	public ContactMetaData getContact() {
		return contact;
	}
}
