/*
 * Immutable section item holding one int title, with value equality on that title.
 */
package com.selrira.ui.screen.info.section;

public final class InfoSectionFooter implements SectionItem {
    private final int title;

    public InfoSectionFooter(int title) {
        this.title = title;
    }

    public final int getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InfoSectionFooter) {
                InfoSectionFooter other = (InfoSectionFooter) o;
                // Equality rests on the title alone, so two footers built with the same int are
                // equal.
                if (title == other.title) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The title itself is the hash, which keeps it consistent with equals.
        return title;
    }

    @Override
    public String toString() {
        return "KsInfoSectionFooter(title=" + title + ")";
    }
}
