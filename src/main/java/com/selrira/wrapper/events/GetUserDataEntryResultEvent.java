/*
 * Same shape as the device-level GetDataEntryResultEvent: a DataModelRequestStatus and the string
 * value, set once and returned unchecked, with nothing here linking the value to the status.
 */
package com.selrira.wrapper.events;

/**
 * A data entry of a user.
 */
public class GetUserDataEntryResultEvent extends EventFrameworkEvent {

	private final DataModelRequestStatus dataModelRequestStatus;
	private final String value;

	public GetUserDataEntryResultEvent(DataModelRequestStatus dataModelRequestStatus, String value) {
		this.dataModelRequestStatus = dataModelRequestStatus;
		this.value = value;
	}

	public DataModelRequestStatus getDataModelRequestStatus() {
		return dataModelRequestStatus;
	}

	public String getValue() {
		return value;
	}
}
