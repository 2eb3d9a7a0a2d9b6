/*
 * Holds one ContactData reference, set once in the constructor and handed back as is by
 * getContactDetails; null is not rejected.
 */
package com.selrira.wrapper.events;

/**
 * The details of a contact.
 */
public class GetContactDetailsResultEvent extends EventFrameworkEvent {

	private final ContactData contactDetails;

	public GetContactDetailsResultEvent(ContactData contactDetails) {
		this.contactDetails = contactDetails;
	}

	public ContactData getContactDetails() {
		return contactDetails;
	}
}
