package com.selrira.wrapper.events;

/**
 * Result of storing a data entry of the device.
 */
public class SetDataEntryResultEvent extends EventFrameworkEvent {

	private final DataModelRequestStatus dataModelRequestStatus;

	public SetDataEntryResultEvent(DataModelRequestStatus dataModelRequestStatus) {
		this.dataModelRequestStatus = dataModelRequestStatus;
	}

	public DataModelRequestStatus getDataModelRequestStatus() {
		return dataModelRequestStatus;
	}
}
