package com.github.florent37.runtimepermission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for florent37 runtime-permission 1.1.2 (see RuntimePermission): the headless fragment
 * that asks the system for the permissions and sorts the answer into accepted, forever denied (denied with
 * "don't ask again", so no rationale would be shown) and denied.
 */
public class PermissionFragment extends Fragment {

    interface Listener {
        void onRequestPermissionsResult(List<String> accepted, List<String> foreverDenied, List<String> denied);
    }

    private static final String LIST_PERMISSIONS = "LIST_PERMISSIONS";
    private static final int REQUEST_CODE = 23;

    private final List<String> permissionsList = new ArrayList<>();
    private Listener listener;
    private boolean asked;

    public PermissionFragment() {
        setRetainInstance(true);
    }

    static PermissionFragment newInstance(List<String> permissions) {
        final Bundle args = new Bundle();
        args.putStringArrayList(LIST_PERMISSIONS, new ArrayList<>(permissions));
        final PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.getStringArrayList(LIST_PERMISSIONS) != null) {
            permissionsList.addAll(arguments.getStringArrayList(LIST_PERMISSIONS));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener == null || permissionsList.isEmpty()) {
            // nobody waits for an answer (e.g. a fragment restored without its request)
            removeFragment();
        } else if (!asked) {
            asked = true;
            requestPermissions(permissionsList.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissions.length == 0 || listener == null) return;
        final List<String> accepted = new ArrayList<>();
        final List<String> foreverDenied = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                accepted.add(permission);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                denied.add(permission);
            } else {
                foreverDenied.add(permission);
            }
        }
        final Listener l = listener;
        listener = null;
        removeFragment();
        l.onRequestPermissionsResult(accepted, foreverDenied, denied);
    }

    private void removeFragment() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
