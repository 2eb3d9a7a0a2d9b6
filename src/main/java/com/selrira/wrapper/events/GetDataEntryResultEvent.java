/*
 * Pairs a DataModelRequestStatus with the entry's value as a string; both are set once, neither is
 * checked, and nothing here ties the value to the status.
 */
package com.selrira.wrapper.events;

/**
 * A data entry of the device.
 */
public class GetDataEntryResultEvent extends EventFrameworkEvent {

	private final DataModelRequestStatus dataModelRequestStatus;
	private final String value;

	public GetDataEntryResultEvent(DataModelRequestStatus dataModelRequestStatus, String value) {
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
