package com.selrira.ui.api.async;

import android.content.Context;

import com.selrira.ui.api.ast.callbacks.CallListener;
import com.selrira.ui.api.ast.callbacks.CompletionListener;
import com.selrira.ui.api.ast.callbacks.InformationListener;
import com.selrira.ui.api.ast.callbacks.TextListener;
import com.selrira.ui.api.ast.callbacks.UserIdentifierListener;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.wrapper.events.Encryption;

/**
 * Service for managing user identifiers and messaging capabilities.
 */
public interface UserDataService {

    /**
     * Shared entry point for obtaining the service; nothing is resolved until getService is
     * called.
     */
    ServiceHolder SERVICE_HOLDER = ServiceHolder.INSTANCE;

    void initialize(Context context, KsUserIdentifier userIdentifier);

    /**
     * Sets a user data entry
     * @param userIdentifier user identifier of the logged in user
     * @param providerId a custom string to identify the data provider
     * @param theEntry a user specific string
     * @param encryption encryption to apply to the entry
     * @param callback notified when the entry has been stored
     */
    void setUserDataEntryAsync(KsUserIdentifier userIdentifier, String providerId, String theEntry, Encryption encryption, CompletionListener callback);

    /**
     * Gets a user data entry
     * @param userIdentifier user identifier of the logged in user
     * @param providerId a custom string to identify the data provider
     * @param encryption encryption applied to the entry
     * @param callback receives the user data string
     */
    void getUserDataEntryAsync(KsUserIdentifier userIdentifier, String providerId, Encryption encryption, TextListener callback);

    /**
     * Request the logged in user identifier
     * @param callback receives the KsUserIdentifier
     */
    void requestUserIdentifier(UserIdentifierListener callback);

    /**
     * Sends a text message
     * @param userId receiver of the message
     * @param messageTxt text of the message
     * @param callback notified when the message has been sent
     */
    void sendTextMessage(String userId, String messageTxt, CompletionListener callback);

    void requestText(String text, TextListener callback);

    void requestCallback(CallListener callback);

    void requestInformation(InformationListener callback);

    /**
     * This class declares the default implementations of some of the methods declared in the UserDataService interface.
     */
    final class UserDataServiceDefaults {
        /**
         * Delegates to the service after filling in the default encryption. The marker must be
         * null; any non-null marker throws UnsupportedOperationException before the service is
         * called.
         */
        public static void setUserDataEntryAsync(
                final UserDataService service,
                final KsUserIdentifier userIdentifier,
                final String providerId,
                final String theEntry,
                Encryption encryption,
                final CompletionListener callback,
                final int mask,
                final Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: " + "setUserDataEntryAsync");
            }

            // Bit 0x8 of the mask selects the default. For example, mask 0x8 sends UNENCRYPTED
            // whatever encryption was passed, while mask 0 passes the given encryption through
            // unchanged, even if it is null.
            service.setUserDataEntryAsync(userIdentifier, providerId, theEntry, (mask & 0x8) != 0 ? Encryption.UNENCRYPTED : encryption, callback);
        }

        /**
         * Same contract as setUserDataEntryAsync: the marker must be null, otherwise
         * UnsupportedOperationException is thrown.
         */
        public static void getUserDataEntryAsync(
                final UserDataService service,
                final KsUserIdentifier userIdentifier,
                final String providerId,
                Encryption encryption,
                final TextListener callback,
                final int mask,
                final Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: " + "getUserDataEntryAsync");
            }

            // Here the default is bit 0x4, not 0x8. Mask 0x4 requests UNENCRYPTED; mask 0x8 alone
            // leaves the given encryption in place.
            service.getUserDataEntryAsync(userIdentifier, providerId, (mask & 0x4) != 0 ? Encryption.UNENCRYPTED : encryption, callback);
        }
    }

    final class ServiceHolder {
        /**
         * Single instance; the private constructor prevents others.
         */
        static final ServiceHolder INSTANCE = new ServiceHolder();

        private ServiceHolder() {
        }

        public final UserDataService getService() {
            // The holder keeps no reference; every call asks AstService.Companion again.
            return AstService.Companion.getInstance();
        }
    }
}
