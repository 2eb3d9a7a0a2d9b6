/*
 * Empty marker type shared by the divider, footer and header items.
 */
package com.selrira.ui.screen.info.section;

public interface SectionItem {
}
