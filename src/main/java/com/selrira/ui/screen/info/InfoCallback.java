/*
 * Five parameterless notifications: four item clicks plus a cancel.
 */
package com.selrira.ui.screen.info;

public interface InfoCallback {
    void onContactInfoClicked();

    void onLicencesClicked();

    void onAppVersionClicked();

    void onHelpClicked();

    void cancel();
}
