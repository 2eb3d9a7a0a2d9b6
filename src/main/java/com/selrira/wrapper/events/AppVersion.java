/*
 * Immutable, serializable triple of int version parts; toString joins them with dots, so major 2,
 * minor 5 and build 117 print as "2.5.117".
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

/**
 * Version of the app: major, minor and build number.
 */
public class AppVersion implements Serializable {

	private final int major;
	private final int minor;
	private final int build;

	public AppVersion(int major, int minor, int build) {
		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getBuild() {
		return build;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + build;
	}
}
