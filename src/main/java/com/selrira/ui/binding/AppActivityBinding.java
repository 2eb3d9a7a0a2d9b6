/*
 * Gives typed access to the app bar and toolbar of the activity layout, whose root must be a
 * ConstraintLayout. inflate creates the tree and calls bind. bind requires both views and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;

/**
 * Class used to access view binding for views included in {@code R.layout.ks_activity_app2_app}.
 */
public final class AppActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind creates instances, after checking both views.
   */
  private AppActivityBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AppActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens below, so the inflated root
    // is what gets bound.
    View root = inflater.inflate(LayoutIds.ks_activity_app2_app, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppActivityBinding bind(@NonNull View rootView) {
    int viewId;
    viewId = ResourceIds.app_bar_layout;
    AppBarLayout appBar = rootView.findViewById(viewId);
    if (appBar != null) {
      viewId = ResourceIds.toolbar;
      Toolbar toolbar = rootView.findViewById(viewId);
      if (toolbar != null) {
        // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
        // ClassCastException.
        return new AppActivityBinding((ConstraintLayout) rootView, appBar, toolbar);
      }
    }
    // viewId holds the ID of the lookup that failed. If the app bar is missing, the toolbar is
    // never searched for and the app bar's ID is reported.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
