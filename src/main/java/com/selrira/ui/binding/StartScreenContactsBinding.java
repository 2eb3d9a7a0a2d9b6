/*
 * Binds the start-screen contacts item: a multi-state view with its root layout, a header label, a
 * show-all button and a contacts RecyclerView, inside a KsRelativeLayout root. inflate builds the
 * item and calls bind. bind finds five children by id and also exposes the root itself as
 * contentLayout. A missing child raises a NullPointerException naming its resource, so a broken
 * layout fails at bind time rather than on first use.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsRelativeLayout;

public final class StartScreenContactsBinding {
  @NonNull
  private final KsRelativeLayout rootView;

  /**
   * The multi-state view and its root layout are separate fields; both are looked up by id and
   * both must be present.
   */
  @NonNull
  public final LinearMultiStateView multiStateView;

  @NonNull
  public final LinearLayout multiStateRootLayout;

  @NonNull
  public final KsButton showAllButton;

  @NonNull
  public final KsLabel headerLabel;

  @NonNull
  public final KsRelativeLayout contentLayout;

  @NonNull
  public final RecyclerView contactsRecyclerView;

  private StartScreenContactsBinding(@NonNull KsRelativeLayout rootView,
      @NonNull LinearMultiStateView multiStateView,
      @NonNull LinearLayout multiStateRootLayout, @NonNull KsButton showAllButton,
      @NonNull KsLabel headerLabel, @NonNull KsRelativeLayout contentLayout,
      @NonNull RecyclerView contactsRecyclerView) {
    this.rootView = rootView;
    this.multiStateView = multiStateView;
    this.multiStateRootLayout = multiStateRootLayout;
    this.showAllButton = showAllButton;
    this.headerLabel = headerLabel;
    this.contentLayout = contentLayout;
    this.contactsRecyclerView = contactsRecyclerView;
  }

  @NonNull
  public KsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartScreenContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartScreenContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item's own root, which bind casts, instead of
    // the parent. Attaching is done manually only when requested, and then parent must not be
    // null.
    View root = inflater.inflate(LayoutIds.ks_item_start_screen_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartScreenContactsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The five lookups run in a fixed order and the first null one ends the block with its id
    // still in id. For example, a missing show-all button stops the search before the header label
    // is checked.
    missingId: {
      id = ResourceIds.ks_id_multi_state_view;
      LinearMultiStateView multiStateView = rootView.findViewById(id);
      if (multiStateView == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_multi_state_view_root;
      LinearLayout multiStateRootLayout = rootView.findViewById(id);
      if (multiStateRootLayout == null) {
        break missingId;
      }

      id = ResourceIds.ks_section_button_show_all;
      KsButton showAllButton = rootView.findViewById(id);
      if (showAllButton == null) {
        break missingId;
      }

      id = ResourceIds.ks_section_label_header;
      KsLabel headerLabel = rootView.findViewById(id);
      if (headerLabel == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a child found by id, so it needs no null
      // check and is the same object getRoot returns. The cast throws ClassCastException if the
      // item's root is not a KsRelativeLayout.
      KsRelativeLayout contentLayout = (KsRelativeLayout) rootView;

      id = ResourceIds.ks_section_recyclerview_contacts;
      RecyclerView contactsRecyclerView = rootView.findViewById(id);
      if (contactsRecyclerView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; both casts yield one object, so
      // rootView and contentLayout always refer to the same view.
      return new StartScreenContactsBinding((KsRelativeLayout) rootView, multiStateView,
          multiStateRootLayout, showAllButton, headerLabel, contentLayout, contactsRecyclerView);
    }
    // Reached only after a break, with id holding the first missing view; getResourceName supplies
    // the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
