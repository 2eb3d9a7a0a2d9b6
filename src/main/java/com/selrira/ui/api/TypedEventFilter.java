package com.selrira.ui.api;

import com.selrira.wrapper.events.EventFrameworkEvent;

/**
 * Typed filter predicate to filter specific event types.
 * @param <T> The type of the events.
 */
public interface TypedEventFilter<T extends EventFrameworkEvent> {
  /**
   * Return true to accept the event; the type parameter lets implementations work on a specific
   * event type without casting.
   */
  boolean accept(T event);
}
