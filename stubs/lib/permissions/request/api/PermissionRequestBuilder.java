package lib.permissions.request.api;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.github.florent37.runtimepermission.PermissionResult;
import com.github.florent37.runtimepermission.RuntimePermission;

/**
 * Stand-in for lib.permissions.request.api (a permission request library of the app's maker, not public):
 * asks for runtime permissions and reports granted, denied (may be asked again) or permanently denied.
 * Built on the runtime-permission stand-in; the activity must be a FragmentActivity. Only the members the app
 * calls.
 */
public final class PermissionRequestBuilder {

    /** Called with the result of the request. */
    public interface Listener {
        void onResult(PermissionResult result);
    }

    /** Called when a permission can no longer be asked for. */
    public interface PermanentlyDeniedListener {
        void onPermanentlyDenied(PermissionToken token);
    }

    /** Handed to the permanently-denied listener: proceed() takes the user to where the permission can still be given. */
    public static final class PermissionToken {
        private final PermissionResult result;

        PermissionToken(PermissionResult result) {
            this.result = result;
        }

        /** Opens the app's page in the system settings, where the permission can be granted. */
        public void proceed() {
            result.goToSettings();
        }
    }

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private Listener onGranted;
    private Listener onDenied;
    private PermanentlyDeniedListener onPermanentlyDenied;

    private PermissionRequestBuilder(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public static PermissionRequestBuilder withActivity(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public PermissionRequestBuilder withPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequestBuilder onGranted(Listener listener) {
        this.onGranted = listener;
        return this;
    }

    public PermissionRequestBuilder onDenied(Listener listener) {
        this.onDenied = listener;
        return this;
    }

    public PermissionRequestBuilder onPermanentlyDenied(PermanentlyDeniedListener listener) {
        this.onPermanentlyDenied = listener;
        return this;
    }

    /** Asks for the permissions not granted yet; the listener that fits the answer is called once. */
    public void check() {
        RuntimePermission.askPermission(activity, permissions)
                .onResponse(result -> {
                    if (result.hasForeverDenied()) {
                        if (onPermanentlyDenied != null) onPermanentlyDenied.onPermanentlyDenied(new PermissionToken(result));
                    } else if (result.hasDenied()) {
                        if (onDenied != null) onDenied.onResult(result);
                    } else if (onGranted != null) {
                        onGranted.onResult(result);
                    }
                })
                .ask();
    }
}
