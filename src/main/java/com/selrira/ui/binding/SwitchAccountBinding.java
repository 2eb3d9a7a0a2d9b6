/*
 * Binds the account-switching fragment layout: a floating add button and an accounts list inside a
 * KsFrameLayout root. inflate builds the layout and delegates to bind. bind requires both children
 * and throws, naming the first one it cannot find. getRoot returns the frame layout the fragment
 * shows.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView;
import com.selrira.ui.views.KsFrameLayout;

public final class SwitchAccountBinding {
  @NonNull
  private final KsFrameLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final KsRecyclerView accountsRecyclerView;

  private SwitchAccountBinding(@NonNull KsFrameLayout rootView,
      @NonNull FloatingActionButton addButton, @NonNull KsRecyclerView accountsRecyclerView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.accountsRecyclerView = accountsRecyclerView;
  }

  @NonNull
  public KsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so the call returns this layout's root rather than the
    // parent, and bind can cast it. When attachToParent is true, addView attaches it and parent
    // must be non-null.
    View root = inflater.inflate(LayoutIds.ks_fragment_switch_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The add button is searched first, so if both children are missing the exception names the
      // button's id.
      id = ResourceIds.ks_id_button_add;
      FloatingActionButton addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_table_view_accounts;
      KsRecyclerView accountsRecyclerView = rootView.findViewById(id);
      if (accountsRecyclerView == null) {
        break missingId;
      }

      // The cast needs the root to be a KsFrameLayout; another root type throws ClassCastException
      // even after both lookups succeed.
      return new SwitchAccountBinding((KsFrameLayout) rootView, addButton, accountsRecyclerView);
    }
    // id still holds the failed lookup, and its resource name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
