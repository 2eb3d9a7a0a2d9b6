/*
 * Wraps a single view that has no children to look up, so bind only rejects a null view and stores
 * it.
 */
package com.selrira.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public final class SeparatorBinding {
  @NonNull
  private final View rootView;

  private SeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SeparatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SeparatorBinding(rootView);
  }
}
