package com.github.florent37.runtimepermission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.florent37.runtimepermission.callbacks.AcceptedCallback;
import com.github.florent37.runtimepermission.callbacks.ForeverDeniedCallback;
import com.github.florent37.runtimepermission.callbacks.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for florent37 runtime-permission 1.1.2 (com.github.florent37:runtime-permission, published on JCenter
 * only, not on Maven Central). Same design as the library: permissions that are not granted yet are requested
 * by a headless fragment added to the activity, whose result is handed to the registered callbacks.
 * Only the members the app calls.
 */
public class RuntimePermission {

    private static final String TAG = "RUNTIME_PERMISSION_FRAGMENT";

    private final WeakReference<FragmentActivity> activityReference;
    private final List<String> permissionsToRequest = new ArrayList<>();
    private final List<AcceptedCallback> acceptedCallbacks = new ArrayList<>();
    private final List<ForeverDeniedCallback> foreverDeniedCallbacks = new ArrayList<>();
    private final List<ResponseCallback> responseCallbacks = new ArrayList<>();

    private RuntimePermission(FragmentActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public static RuntimePermission askPermission(FragmentActivity activity, String... permissions) {
        return new RuntimePermission(activity).request(permissions);
    }

    public RuntimePermission request(List<String> permissions) {
        if (permissions != null) {
            permissionsToRequest.clear();
            permissionsToRequest.addAll(permissions);
        }
        return this;
    }

    public RuntimePermission request(String... permissions) {
        return request(permissions == null ? null : Arrays.asList(permissions));
    }

    public RuntimePermission onAccepted(AcceptedCallback callback) {
        if (callback != null) acceptedCallbacks.add(callback);
        return this;
    }

    public RuntimePermission onForeverDenied(ForeverDeniedCallback callback) {
        if (callback != null) foreverDeniedCallbacks.add(callback);
        return this;
    }

    public RuntimePermission onResponse(ResponseCallback callback) {
        if (callback != null) responseCallbacks.add(callback);
        return this;
    }

    /** Requests the permissions that are not granted yet; when all are, the accepted callbacks run at once. */
    public void ask() {
        final FragmentActivity activity = activityReference.get();
        if (activity == null || activity.isFinishing()) return;
        final List<String> needed = new ArrayList<>();
        for (String permission : permissionsToRequest) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            onReceivedPermissionResult(permissionsToRequest, new ArrayList<>(), new ArrayList<>());
            return;
        }
        final PermissionFragment fragment = PermissionFragment.newInstance(needed);
        fragment.setListener(this::onReceivedPermissionResult);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    void goToSettings() {
        final FragmentActivity activity = activityReference.get();
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

    private void onReceivedPermissionResult(List<String> accepted, List<String> foreverDenied, List<String> denied) {
        final PermissionResult result = new PermissionResult(this, accepted, foreverDenied, denied);
        if (result.isAccepted()) {
            for (AcceptedCallback callback : acceptedCallbacks) callback.onAccepted(result);
        }
        if (result.hasForeverDenied()) {
            for (ForeverDeniedCallback callback : foreverDeniedCallbacks) callback.onForeverDenied(result);
        }
        for (ResponseCallback callback : responseCallbacks) callback.onResponse(result);
    }
}
