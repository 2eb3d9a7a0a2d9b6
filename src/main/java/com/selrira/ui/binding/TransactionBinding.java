/*
 * Gives typed access to the transaction activity layout: the app bar, toolbar, progress view and
 * two containers, under a KsRelativeLayout root. inflate creates the tree and calls bind. bind
 * requires five child views in a fixed order and throws a NullPointerException naming the first
 * missing ID. The root is returned by getRoot rather than getRootView.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.views.KsProgressView;
import com.selrira.ui.views.KsRelativeLayout;

/**
 * Class used to access view binding for views included in {@code R.layout.ks_activity_transaction}.
 */
public final class TransactionBinding {
  /**
   * Has the same type as container but is a different view: this is the bound root, while
   * container is looked up by the jsonContainer ID.
   */
  @NonNull
  private final KsRelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final KsRelativeLayout container;

  @NonNull
  public final FrameLayout transactionContainer;

  @NonNull
  public final KsProgressView progressView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances only come from bind, after all lookups succeed.
   */
  private TransactionBinding(@NonNull KsRelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull KsRelativeLayout container, @NonNull FrameLayout transactionContainer,
      @NonNull KsProgressView progressView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.transactionContainer = transactionContainer;
    this.progressView = progressView;
    this.toolbar = toolbar;
  }

  @NonNull
  public KsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent, because attachToRoot is false. The parent
    // only shapes layout params.
    View root = inflater.inflate(LayoutIds.ks_activity_transaction, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionBinding bind(@NonNull View rootView) {
    // Holds the ID being searched, so the failure path reports the view that was actually missing.
    int viewId;
    viewId = ResourceIds.app_bar_layout;
    AppBarLayout appBar = rootView.findViewById(viewId);
    if (appBar != null) {
      viewId = ResourceIds.jsonContainer;
      KsRelativeLayout container = rootView.findViewById(viewId);
      if (container != null) {
        viewId = ResourceIds.ks_activity_transaction_ui_container;
        FrameLayout transactionContainer = rootView.findViewById(viewId);
        if (transactionContainer != null) {
          viewId = ResourceIds.ks_id_progress_view;
          KsProgressView progressView = rootView.findViewById(viewId);
          if (progressView != null) {
            viewId = ResourceIds.toolbar;
            Toolbar toolbar = rootView.findViewById(viewId);
            if (toolbar != null) {
              // The root cast throws ClassCastException if the root is not a KsRelativeLayout.
              return new TransactionBinding((KsRelativeLayout) rootView, appBar, container,
                  transactionContainer, progressView, toolbar);
            }
          }
        }
      }
    }
    // For example, if the app bar and container exist but the frame under
    // ks_activity_transaction_ui_container does not, that ID is named and the remaining lookups
    // are skipped.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
