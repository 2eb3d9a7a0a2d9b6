package overlay.guard.core.api;

/**
 * Part of the stand-in for overlay.guard.core.api (see Box): receives the hardening library's log output.
 */
public interface DefaultOverlayLogger {

    void logError(String tag, String message, Throwable throwable);

    void log(String tag, String message);
}
