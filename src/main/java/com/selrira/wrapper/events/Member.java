/*
 * Describes the person or service behind a contact with six final values fixed at construction;
 * the two attribute fields are raw JSON strings that this class never parses.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

/**
 * The person or service behind a contact: name, kind of user, attributes and whether it is activated.
 */
public class Member implements Serializable {

	private final String firstName;
	private final String lastName;
	private final String userType;
	private final String personalAttributesJson;
	private final String staticAttributesJson;
	/**
	 * Primitive, so unlike the five String fields it is never null; callers must pass it
	 * explicitly.
	 */
	private final boolean activated;

	/**
	 * userType is a free-form String, not an enum, so any value is accepted.
	 */
	public Member(String firstName, String lastName, String userType, String personalAttributesJson, String staticAttributesJson, boolean activated) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.userType = userType;
		this.personalAttributesJson = personalAttributesJson;
		this.staticAttributesJson = staticAttributesJson;
		this.activated = activated;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getUserType() {
		return userType;
	}

	public String getPersonalAttributesJson() {
		return personalAttributesJson;
	}

	public String getStaticAttributesJson() {
		return staticAttributesJson;
	}

	public boolean isActivated() {
		return activated;
	}
}
