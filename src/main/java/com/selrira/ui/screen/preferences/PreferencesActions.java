/*
 * Callbacks for the preferences screen's actions, one method per action; user removal also
 * receives the user's identifier.
 */
package com.selrira.ui.screen.preferences;

import com.selrira.ui.data.model.KsUserIdentifier;

public interface PreferencesActions {
    void onDeleteUserClicked();

    void onChangePinClicked();

    void onChatSettingsClicked();

    void onBackClicked();

    void onLogoutClicked();

    void onUserRemoveRequested(KsUserIdentifier ksUserIdentifier);

    void onInfoClicked();
}
