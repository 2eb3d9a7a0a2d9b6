/*
 * Holds events in first-in, first-out order: addEvent appends to a list, hasEvents reports whether
 * any remain, and takeNextEvent removes and returns the oldest. Each method locks both the queue
 * object and the list.
 */
package com.selrira.ui.state;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;

import com.selrira.wrapper.events.EventFrameworkEvent;

import java.util.ArrayList;
import java.util.List;

public class EventQueue {

    private List<EventFrameworkEvent> events = new ArrayList<>();

    /**
     * Package-private, so only code in this package can create a queue.
     */
    EventQueue() {
    }

    public final synchronized void addEvent(EventFrameworkEvent event) {
        synchronized (events) {
            logDebug(this, "Add event to queue(" + event + ")", "add", "EventQueue");
            events.add(event);
        }
    }

    final synchronized EventFrameworkEvent takeNextEvent() {
        synchronized (events) {
            // An empty queue yields null rather than throwing, so callers must check the result or
            // call hasEvents first.
            if (events == null || events.isEmpty()) {
                logDebug(this, "Get next queue object returned null(" + events + ")", "getNextQueueObject", "EventQueue");
                return null;
            }
            // Taking index 0 returns events in the order addEvent added them.
            EventFrameworkEvent event = events.get(0);
            events.remove(0);
            return event;
        }
    }

    final synchronized boolean hasEvents() {
        synchronized (events) {
            if (events == null || events.isEmpty()) {
                return false;
            }
            return true;
        }
    }
}
