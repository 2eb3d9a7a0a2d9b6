package com.selrira.wrapper;

import android.content.Context;

import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.StatusType;

/**
 * The app's end of the master controller: starts the native core (through {@link NativeInterface}) with a receiver for
 * the events the core raises, hands posted and forwarded events to the core, and passes every event the core raises
 * to {@link #executeEvent}.
 * <ul>
 * <li>{@link #postEvent}: the core's answer completes the event's future only.</li>
 * <li>{@link #forwardEvent}: the core's answer completes the event's future and is also passed to
 * {@link #executeEvent}, as are the events the core raises on its own.</li>
 * </ul>
 * Events are handed over on the calling thread; the core delivers its events on its own thread.
 */
public abstract class SynchronousEventHandler implements ISynchronousEventHandler {

	public SynchronousEventHandler(Context context) {
		NativeInterface.start(context, new NativeInterface.EventReceiver() {
			@Override
			public void onEvent(EventFrameworkEvent event) {
				executeEvent(event);
			}
		});
	}

	@Override
	public Future postEvent(EventFrameworkEvent event) {
		NativeInterface.postEvent(event);
		return event.getFuture();
	}

	@Override
	public void forwardEvent(EventFrameworkEvent event) {
		event.getFuture().then(new EventResultHandler() {
			@Override
			public void handle(EventFrameworkEvent result) {
				if (result != null) {
					executeEvent(result);
				}
			}
		});
		NativeInterface.postEvent(event);
	}

	@Override
	public StatusType resumeMasterController() {
		return NativeInterface.resume();
	}

	@Override
	public void suspendMasterController() {
		NativeInterface.suspend();
	}
}
