/*
 * Carries the id of the media to fetch together with the mediaSecurityJson string, both kept as
 * given and never parsed here.
 */
package com.selrira.wrapper.events;

/**
 * Downloads media.
 */
public class GetMediaEvent extends EventFrameworkEvent {

	private final String mediaId;
	private final String mediaSecurityJson;

	public GetMediaEvent(String mediaId, String mediaSecurityJson) {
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
