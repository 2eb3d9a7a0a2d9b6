package com.selrira.wrapper.events;

/**
 * Information about an app update: available or necessary, how long the current version stays usable, where to get the update and where to read about it.
 */
public class UpdateInformationEvent extends AbstractStatusEvent {

	private final long expiresInSeconds;
	private final String updateUrl;
	private final String infoUrl;

	public UpdateInformationEvent(StatusType status, long expiresInSeconds, String updateUrl, String infoUrl) {
		super(status);
		this.expiresInSeconds = expiresInSeconds;
		this.updateUrl = updateUrl;
		this.infoUrl = infoUrl;
	}

	public long getExpiresInSeconds() {
		return expiresInSeconds;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getInfoUrl() {
		return infoUrl;
	}
}
