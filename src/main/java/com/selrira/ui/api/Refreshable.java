package com.selrira.ui.api;

/**
 * Refreshable components may reload their contents.
 */
public interface Refreshable {
  /** refresh all reloadable contents. */
  void refresh();
}
