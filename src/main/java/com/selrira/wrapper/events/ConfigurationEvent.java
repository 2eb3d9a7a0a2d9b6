/*
 * An event carrying the trace exporter's URL, user name, password and trust store bytes exactly as
 * given, with no checks on any of them. As an EventFrameworkEvent it can be handed to the master
 * controller like other events.
 */
package com.selrira.wrapper.events;

/**
 * Configuration of the OpenCensus trace exporter: URL, credentials and trust store.
 */
public class ConfigurationEvent extends EventFrameworkEvent {

	private final String exporterUrl;
	private final String username;
	private final String password;
	private final byte[] trustStore;

	public ConfigurationEvent(String exporterUrl, String username, String password, byte[] trustStore) {
		this.exporterUrl = exporterUrl;
		this.username = username;
		this.password = password;
		this.trustStore = trustStore;
	}

	public String getExporterUrl() {
		return exporterUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public byte[] getTrustStore() {
		return trustStore;
	}
}
