package com.selrira.wrapper.events;

/**
 * Restarts the master controller with the start configuration.
 */
public class RestartEvent extends EventFrameworkEvent {

	private final String appLocale;
	private final AppVersion appVersion;
	private final String appName;
	private final String ecoId;
	private final String trustedSslServerCerts;
	private final String tokenIssuerServiceUrl;
	private final String messageRouterUrl;
	private final String addressBookServiceUrl;
	private final String presenceServiceUrl;
	private final String sdkConfig;

	public RestartEvent(String appLocale, AppVersion appVersion, String appName, String ecoId, String trustedSslServerCerts, String tokenIssuerServiceUrl, String messageRouterUrl, String addressBookServiceUrl, String presenceServiceUrl, String sdkConfig) {
		this.appLocale = appLocale;
		this.appVersion = appVersion;
		this.appName = appName;
		this.ecoId = ecoId;
		this.trustedSslServerCerts = trustedSslServerCerts;
		this.tokenIssuerServiceUrl = tokenIssuerServiceUrl;
		this.messageRouterUrl = messageRouterUrl;
		this.addressBookServiceUrl = addressBookServiceUrl;
		this.presenceServiceUrl = presenceServiceUrl;
		this.sdkConfig = sdkConfig;
	}

	public String getAppLocale() {
		return appLocale;
	}

	public AppVersion getAppVersion() {
		return appVersion;
	}

	public String getAppName() {
		return appName;
	}

	public String getEcoId() {
		return ecoId;
	}

	public String getTrustedSslServerCerts() {
		return trustedSslServerCerts;
	}

	public String getTokenIssuerServiceUrl() {
		return tokenIssuerServiceUrl;
	}

	public String getMessageRouterUrl() {
		return messageRouterUrl;
	}

	public String getAddressBookServiceUrl() {
		return addressBookServiceUrl;
	}

	public String getPresenceServiceUrl() {
		return presenceServiceUrl;
	}

	public String getSdkConfig() {
		return sdkConfig;
	}
}
