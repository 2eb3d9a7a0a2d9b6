package com.github.florent37.runtimepermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for florent37 runtime-permission 1.1.2 (see RuntimePermission): the outcome of one
 * request. Denied permissions may be asked again; forever denied ones only in the app's system settings.
 */
public class PermissionResult {

    private final RuntimePermission runtimePermission;
    private final List<String> accepted = new ArrayList<>();
    private final List<String> foreverDenied = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    PermissionResult(RuntimePermission runtimePermission, List<String> accepted, List<String> foreverDenied, List<String> denied) {
        this.runtimePermission = runtimePermission;
        this.accepted.addAll(accepted);
        this.foreverDenied.addAll(foreverDenied);
        this.denied.addAll(denied);
    }

    public boolean isAccepted() {
        return foreverDenied.isEmpty() && denied.isEmpty();
    }

    public boolean hasDenied() {
        return !denied.isEmpty();
    }

    public boolean hasForeverDenied() {
        return !foreverDenied.isEmpty();
    }

    /** Opens the app's page in the system settings, where forever denied permissions can be granted. */
    public void goToSettings() {
        runtimePermission.goToSettings();
    }
}
