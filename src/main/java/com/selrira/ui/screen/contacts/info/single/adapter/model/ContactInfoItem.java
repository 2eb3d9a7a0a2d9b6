package com.selrira.ui.screen.contacts.info.single.adapter.model;

/**
 * Defines type of entries for the list of contact information.
 */

public interface ContactInfoItem {
}
