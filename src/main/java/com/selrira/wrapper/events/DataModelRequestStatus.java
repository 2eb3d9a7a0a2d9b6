package com.selrira.wrapper.events;

/**
 * Outcome of a data model (data entry) request.
 */
public enum DataModelRequestStatus {
	SUCCESS,
	FAILED,
	NOT_FOUND
}
