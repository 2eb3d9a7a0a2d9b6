package com.selrira.wrapper.events;

/**
 * Result of storing a data entry of a user.
 */
public class SetUserDataEntryResultEvent extends EventFrameworkEvent {

	private final DataModelRequestStatus dataModelRequestStatus;

	public SetUserDataEntryResultEvent(DataModelRequestStatus dataModelRequestStatus) {
		this.dataModelRequestStatus = dataModelRequestStatus;
	}

	public DataModelRequestStatus getDataModelRequestStatus() {
		return dataModelRequestStatus;
	}
}
