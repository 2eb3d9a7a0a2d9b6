/*
 * Immutable request event that stores everything needed for one HTTP call exactly as the
 * constructor receives it and exposes each part through a plain getter. The byte array and header
 * map are kept by reference, so changes a caller makes to them after construction show through
 * getData and getHeaders. The constructor checks nothing, so any argument may be null.
 */
package com.selrira.wrapper.events;

import java.util.Map;

/**
 * An HTTP request made by the master controller: URL, method, body and its content type, basic credentials, binary data
 * and extra headers.
 */
public class CreateHttpCommonRequestEvent extends EventFrameworkEvent {

	/**
	 * GET is the only constant, so a request with any other method cannot be expressed with this
	 * event.
	 */
	public enum HttpMethod {
		GET
	}

	private final String url;
	private final HttpMethod httpMethod;
	private final String body;
	private final String contentType;
	private final String username;
	private final String password;
	private final byte[] data;
	private final Map<String, String> headers;

	public CreateHttpCommonRequestEvent(String url, HttpMethod httpMethod, String body, String contentType, String username, String password,
			byte[] data, Map<String, String> headers) {
		this.url = url;
		this.httpMethod = httpMethod;
		this.body = body;
		this.contentType = contentType;
		this.username = username;
		this.password = password;
		this.data = data;
		this.headers = headers;
	}

	public String getUrl() {
		return url;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public String getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public byte[] getData() {
		return data;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
