package overlay.guard.core.api;

import android.view.View;

import app.security.LogHolder;
import app.security.Logger;
import app.security.ViewHardener;

/**
 * Stand-in for overlay.guard.core.api (a view hardening library of the app's maker against overlays, screen
 * capture and screen readers; not public). The app holds that library's implementation as app.security
 * (ViewHardener, LogHolder); this is the library's entry point over it. Only the members the app calls.
 */
public final class Box {

    private static final Box INSTANCE = new Box();

    private Box() {
    }

    public static Box getInstance() {
        return INSTANCE;
    }

    /** Sends the hardening's log output to the given logger. */
    public static void setLogger(final DefaultOverlayLogger logger) {
        LogHolder.INSTANCE.setLogger(new Logger() {
            @Override
            public void info(String tag, String message) {
                logger.log(tag, message);
            }

            @Override
            public void debug(String tag, String message, Throwable throwable) {
                logger.logError(tag, message, throwable);
            }
        });
    }

    /**
     * Hardens every view under the given one: no accessibility output, wrapped text transformations, touches
     * filtered while another window covers the view. The flag is handed to the hardener as its accessibility
     * flag. Returns true if the views were hardened.
     */
    public boolean setHardening(View view, boolean flag) {
        return ViewHardener.INSTANCE.harden(view, flag);
    }
}
