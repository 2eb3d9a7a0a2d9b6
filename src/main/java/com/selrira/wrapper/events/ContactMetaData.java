/*
 * Immutable, serializable contact record whose identity for equals and hashCode is the pair of eco
 * id and user id alone.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

/**
 * A contact: its ids (user id and eco id), the id of the conversation with it, its icon and its member data.
 */
public class ContactMetaData implements Serializable {

	private final String userId;
	private final String ecoId;
	private final String conversationId;
	private final byte[] displayIcon;
	private final Member member;

	public ContactMetaData(String userId, String ecoId, String conversationId, byte[] displayIcon, Member member) {
		this.userId = userId;
		this.ecoId = ecoId;
		this.conversationId = conversationId;
		this.displayIcon = displayIcon;
		this.member = member;
	}

	public String getUserId() {
		return userId;
	}

	public String getEcoId() {
		return ecoId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public byte[] getDisplayIcon() {
		return displayIcon;
	}

	public Member getMember() {
		return member;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Exact class check, so an instance of a subclass never equals a ContactMetaData.
		// Conversation id, icon and member are ignored: two records of the same user with
		// different icons are equal.
		if (o == null || ContactMetaData.class != o.getClass()) {
			return false;
		}
		ContactMetaData other = (ContactMetaData) o;
		return (ecoId == null ? other.ecoId == null : ecoId.equals(other.ecoId))
				&& (userId == null ? other.userId == null : userId.equals(other.userId));
	}

	@Override
	public int hashCode() {
		// With both ids null this gives 31 * 31 = 961. Only the two fields that equals compares go
		// into the hash, which keeps the two consistent.
		int result = 31 + (ecoId == null ? 0 : ecoId.hashCode());
		return 31 * result + (userId == null ? 0 : userId.hashCode());
	}
}
