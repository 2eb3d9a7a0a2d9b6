/*
 * Bundles seven read-only values: the logged-in user's identifier, the SDK version, a serial
 * number and four server URLs, each set once by the constructor and returned by its own getter.
 */
package com.selrira.wrapper.events;

/**
 * Information about the SDK, the servers and the logged-in user.
 */
public class GetInformationResultEvent extends EventFrameworkEvent {

	private final UserIdentifier loggedInUserIdentifier;
	private final String sdkVersion;
	private final String serialNumber;
	private final String tokenIssuerServiceUrl;
	private final String messageRouterUrl;
	private final String addressBookServerUrl;
	private final String presenceServerUrl;

	/**
	 * Six of the seven parameters are Strings, so their order is the only guard: version, serial
	 * number, then token issuer, message router, address book and presence URLs.
	 */
	public GetInformationResultEvent(UserIdentifier loggedInUserIdentifier, String sdkVersion, String serialNumber, String tokenIssuerServiceUrl, String messageRouterUrl, String addressBookServerUrl, String presenceServerUrl) {
		this.loggedInUserIdentifier = loggedInUserIdentifier;
		this.sdkVersion = sdkVersion;
		this.serialNumber = serialNumber;
		this.tokenIssuerServiceUrl = tokenIssuerServiceUrl;
		this.messageRouterUrl = messageRouterUrl;
		this.addressBookServerUrl = addressBookServerUrl;
		this.presenceServerUrl = presenceServerUrl;
	}

	public UserIdentifier getLoggedInUserIdentifier() {
		return loggedInUserIdentifier;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getTokenIssuerServiceUrl() {
		return tokenIssuerServiceUrl;
	}

	public String getMessageRouterUrl() {
		return messageRouterUrl;
	}

	public String getAddressBookServerUrl() {
		return addressBookServerUrl;
	}

	public String getPresenceServerUrl() {
		return presenceServerUrl;
	}
}
