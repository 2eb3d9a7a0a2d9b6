/*
 * Carries the ListDetails of the changed list; equality against other ListDetails depends only on
 * ecoId and listId.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * A contact list changed.
 */
public class ListUpdateEvent extends EventFrameworkEvent {

	private final ListDetails listDetails;

	public ListUpdateEvent(ListDetails listDetails) {
		this.listDetails = listDetails;
	}

	public ListDetails getListDetails() {
		return listDetails;
	}
}
