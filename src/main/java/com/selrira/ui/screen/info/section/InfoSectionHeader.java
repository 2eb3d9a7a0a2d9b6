/*
 * Immutable section item holding an int icon and an int title, equal when both match.
 */
package com.selrira.ui.screen.info.section;

public final class InfoSectionHeader implements SectionItem {
    private final int icon;
    private final int title;

    public InfoSectionHeader(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InfoSectionHeader) {
                InfoSectionHeader other = (InfoSectionHeader) o;
                // Both fields must match, so a header with the same title but another icon is
                // unequal.
                if (icon == other.icon && title == other.title) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields so that equal headers hash alike; icon 2 and title 5 give 67, and
        // large values wrap without error.
        return icon * 31 + title;
    }

    @Override
    public String toString() {
        return "KsInfoSectionHeader(icon=" + icon + ", title=" + title + ")";
    }
}
