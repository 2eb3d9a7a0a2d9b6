package com.selrira.wrapper;

import com.selrira.wrapper.events.EventFrameworkEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The pending result of one event. Every {@link EventFrameworkEvent} carries its own future; the master controller
 * completes it by setting the event's result ({@link EventFrameworkEvent#setResult}). The first result set is the
 * result; later ones are ignored.
 */
public class Future {

	private final CountDownLatch done = new CountDownLatch(1);
	private final List<EventResultHandler> handlers = new ArrayList<>();
	private EventFrameworkEvent result;

	/**
	 * Completes this future with the given result and hands it to every handler attached with {@link #then}.
	 */
	public void setResult(EventFrameworkEvent result) {
		List<EventResultHandler> waiting;
		synchronized (this) {
			if (done.getCount() == 0) {
				return;
			}
			this.result = result;
			waiting = new ArrayList<>(handlers);
			handlers.clear();
			done.countDown();
		}
		for (EventResultHandler handler : waiting) {
			handler.handle(result);
		}
	}

	/**
	 * Blocks until the result has been set and returns it.
	 */
	public EventFrameworkEvent get() {
		waitResult();
		return result;
	}

	/**
	 * Blocks until the result has been set.
	 */
	public void waitResult() {
		boolean interrupted = false;
		while (true) {
			try {
				done.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Hands the result to the handler once it is set: at once, on this thread, if it is set already; otherwise on the
	 * thread that sets it.
	 */
	public void then(EventResultHandler handler) {
		synchronized (this) {
			if (done.getCount() != 0) {
				handlers.add(handler);
				return;
			}
		}
		handler.handle(result);
	}

	public boolean isDone() {
		return done.getCount() == 0;
	}
}
