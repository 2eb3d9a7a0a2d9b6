package com.selrira.wrapper.events;

/**
 * Asks for the details of a contact.
 */
public class GetContactDetailsEvent extends EventFrameworkEvent {

	private final ContactMetaData metaData;

	public GetContactDetailsEvent(ContactMetaData metaData) {
		this.metaData = metaData;
	}

	public ContactMetaData getMetaData() {
		return metaData;
	}
}
