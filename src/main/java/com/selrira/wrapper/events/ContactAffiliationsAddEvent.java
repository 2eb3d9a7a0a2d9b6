package com.selrira.wrapper.events;

import java.util.List;

/**
 * Contacts were added to a list, by the own user or a remote one.
 */
public class ContactAffiliationsAddEvent extends EventFrameworkEvent {

	private final UserType userType;
	private final ListDetails listDetails;
	private final List<ContactMetaData> contacts;

	public ContactAffiliationsAddEvent(UserType userType, ListDetails listDetails, List<ContactMetaData> contacts) {
		this.userType = userType;
		this.listDetails = listDetails;
		this.contacts = contacts;
	}

	public UserType getUserType() {
		return userType;
	}

	public ListDetails getListDetails() {
		return listDetails;
	}

	public List<ContactMetaData> getContacts() {
		return contacts;
	}
}
