/*
 * Describes one contact list with seven final fields, but identity rests on ecoId and listId
 * alone, so it can serve as a map key while its name, category, type or logo differ.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

/**
 * A contact list: its ids, the id of its conversation, its name, category ("contact", "chat", ...), type and logo.
 */
public class ListDetails implements Serializable {

	private final String listId;
	private final String ecoId;
	private final String conversationId;
	private final String displayName;
	private final String category;
	private final String type;
	private final byte[] logo;

	public ListDetails(String listId, String ecoId, String conversationId, String displayName, String category, String type, byte[] logo) {
		this.listId = listId;
		this.ecoId = ecoId;
		this.conversationId = conversationId;
		this.displayName = displayName;
		this.category = category;
		this.type = type;
		this.logo = logo;
	}

	public String getListId() {
		return listId;
	}

	public String getEcoId() {
		return ecoId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getCategory() {
		return category;
	}

	public String getType() {
		return type;
	}

	public byte[] getLogo() {
		return logo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || ListDetails.class != o.getClass()) {
			return false;
		}
		ListDetails other = (ListDetails) o;
		// Null-safe comparison of the two identity fields; a null ecoId equals only another null
		// ecoId, and the other five fields are ignored.
		return (ecoId == null ? other.ecoId == null : ecoId.equals(other.ecoId))
				&& (listId == null ? other.listId == null : listId.equals(other.listId));
	}

	@Override
	public int hashCode() {
		// Mirrors equals by hashing only ecoId and listId, with null counted as 0; with both null
		// the result is 31 * 31 = 961.
		int result = 31 + (ecoId == null ? 0 : ecoId.hashCode());
		return 31 * result + (listId == null ? 0 : listId.hashCode());
	}
}
