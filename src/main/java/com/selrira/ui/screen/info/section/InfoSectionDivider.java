/*
 * Stateless section item; without an equals override, instances compare by identity.
 */
package com.selrira.ui.screen.info.section;

public final class InfoSectionDivider implements SectionItem {
}
