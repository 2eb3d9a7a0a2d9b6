package com.github.florent37.runtimepermission.callbacks;

import com.github.florent37.runtimepermission.PermissionResult;

/** Part of the stand-in for florent37 runtime-permission 1.1.2 (see RuntimePermission). */
public interface ForeverDeniedCallback {
    void onForeverDenied(PermissionResult result);
}
