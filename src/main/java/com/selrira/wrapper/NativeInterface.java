package com.selrira.wrapper;

import android.content.Context;
import android.util.Log;

import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.logger.ILogger;
import com.selrira.wrapper.logger.Severity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java side of the master controller's native core.
 *
 * <p>In the product the core is a native library. It is not part of this project: its stand-in lives in
 * {@code stubs/} as the class named by {@link #CORE_CLASS}, an implementation of {@link Core} with a public no-argument
 * constructor. It is loaded by that name on first use, the way the product loads its native library; without it every
 * call below, except logging, throws {@link UnsatisfiedLinkError}.
 *
 * <p>Hand-off (all calls come from {@link SynchronousEventHandler}, the base of {@code ProxyController}):
 * <ul>
 * <li>{@link #start}: called once with the app's context and the receiver of the events the core raises. The core
 * hands every event it raises on its own (state events such as StartLoginEvent, BusyEvent, ChatInitialisedEvent ...)
 * to {@link EventReceiver#onEvent}; they reach {@code ProxyController.executeEvent}.</li>
 * <li>{@link #postEvent}: one event of the app. The core answers a request by setting the request's result
 * ({@link EventFrameworkEvent#setResult}, exactly once, with the matching result event); the answer must not be raised
 * again through the receiver. Events with no answer (e.g. CancelEvent) get no result. The call may return before the
 * answer is set.</li>
 * <li>{@link #resume} / {@link #suspend}: the app comes to the foreground / goes to the background; resume returns
 * {@code StatusType.OK} when the core can operate.</li>
 * <li>{@link #c()} and {@link c#a()}: called only from the obfuscation helper {@code unnamed/ReflectionDispatcher},
 * which nothing calls; they are handed to the core unchanged.</li>
 * </ul>
 * Logging ({@link #log}, {@link #setLogLevel}, {@link #setLogger}, used by {@code LogWrapper}) is done here: from
 * {@link #start} on, the core writes each line to the day's log file {@code ks_<yyyyMMdd>.log} in the app's log folder
 * ({@code <cacheDir>/log}, which the app exports and mails).
 */
public final class NativeInterface {

	/** The class of the core. */
	public static final String CORE_CLASS = "com.selrira.wrapper.core.MasterControllerCore";

	/** The native core's entry points. */
	public interface Core {
		void start(Context context, EventReceiver receiver);

		void postEvent(EventFrameworkEvent event);

		StatusType resume();

		void suspend();

		Object c();

		void a();
	}

	/** Receives the events the core raises. */
	public interface EventReceiver {
		void onEvent(EventFrameworkEvent event);
	}

	private static Core core;
	private static volatile int logLevel = Severity.TRACE.ordinal();
	private static volatile ILogger logger;
	private static volatile File logFolder;

	private NativeInterface() {
	}

	private static synchronized Core core() {
		if (core == null) {
			try {
				core = (Core) Class.forName(CORE_CLASS).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				UnsatisfiedLinkError error = new UnsatisfiedLinkError("master controller core not available: " + CORE_CLASS);
				error.initCause(e);
				throw error;
			}
		}
		return core;
	}

	public static void start(Context context, EventReceiver receiver) {
		logFolder = new File(context.getCacheDir(), "log");
		core().start(context, receiver);
	}

	public static void postEvent(EventFrameworkEvent event) {
		core().postEvent(event);
	}

	public static StatusType resume() {
		return core().resume();
	}

	public static void suspend() {
		core().suspend();
	}

	public static Object c() {
		return core().c();
	}

	static void a() {
		core().a();
	}

	/**
	 * Logs a line at the given level ({@link Severity#ordinal()}) when it is at or above the level set: to the custom
	 * logger if one is set, else to the Android log.
	 */
	public static void log(int level, String message) {
		if (level < logLevel) {
			return;
		}
		Severity severity = Severity.values()[level];
		writeToFile(severity, message);
		ILogger custom = logger;
		if (custom != null) {
			custom.LoggerCallback(severity, message);
			return;
		}
		switch (severity) {
			case TRACE:
				Log.v("selrira", message);
				break;
			case DEBUG:
				Log.d("selrira", message);
				break;
			case INFO:
				Log.i("selrira", message);
				break;
			default:
				Log.e("selrira", message);
				break;
		}
	}

	private static synchronized void writeToFile(Severity severity, String message) {
		File folder = logFolder;
		if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
			return;
		}
		Date now = new Date();
		File file = new File(folder, "ks_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + severity + " " + message + "\n");
		} catch (IOException e) {
			Log.e("selrira", "log file not written: " + file, e);
		}
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setLogger(ILogger customLogger) {
		logger = customLogger;
	}
}
