package com.selrira.ui.api;

import com.selrira.wrapper.events.EventFrameworkEvent;

/**
 * Filter predicate to filter events.
 */
public interface EventFilter {
  /**
   * Return true to accept the event; any EventFrameworkEvent subtype may be passed in.
   */
  boolean accept(final EventFrameworkEvent event);
}
