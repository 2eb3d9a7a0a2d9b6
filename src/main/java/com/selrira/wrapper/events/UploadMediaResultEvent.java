/*
 * Reports an uploaded media's id and its security data as a JSON string; both are set once, and
 * the JSON is kept unparsed.
 */
package com.selrira.wrapper.events;

/**
 * Id and key material of the uploaded media.
 */
public class UploadMediaResultEvent extends EventFrameworkEvent {

	private final String mediaId;
	private final String mediaSecurityJson;

	public UploadMediaResultEvent(String mediaId, String mediaSecurityJson) {
		this.mediaId = mediaId;
		this.mediaSecurityJson = mediaSecurityJson;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getMediaSecurityJson() {
		return mediaSecurityJson;
	}
}
