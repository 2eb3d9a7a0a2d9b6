/*
 * Gives typed access to the contact details layout: avatar, name label, contact info block,
 * progress bar and details list, under a NestedScrollView root. inflate builds the layout and
 * hands its root to bind. bind checks the five children in a fixed order. It either returns a
 * binding that holds all of them or throws, naming the first missing id. getRoot returns the
 * scroll view so callers can place the whole layout.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView;
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsProgressBar;

public final class ContactDetailsBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final KsNameInitialsCircularImageView avatarImage;

  @NonNull
  public final KsLabel nameLabel;

  @NonNull
  public final LinearLayout contactInfoLayout;

  @NonNull
  public final KsProgressBar progressBar;

  @NonNull
  public final KsRecyclerView detailsRecyclerView;

  private ContactDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull KsNameInitialsCircularImageView avatarImage, @NonNull KsLabel nameLabel,
      @NonNull LinearLayout contactInfoLayout, @NonNull KsProgressBar progressBar,
      @NonNull KsRecyclerView detailsRecyclerView) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameLabel = nameLabel;
    this.contactInfoLayout = contactInfoLayout;
    this.progressBar = progressBar;
    this.detailsRecyclerView = detailsRecyclerView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root instead of the parent
    // and bind gets the view it casts. Attaching then happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.ks_layout_contact_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so when a null result breaks out of the block
    // the code after it still knows which view was missing. For example, if the avatar and name
    // are found but layout_contact_info is not, id holds that value and the exception names it.
    missingId: {
      id = ResourceIds.image_avatar;
      KsNameInitialsCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.label_user_name;
      KsLabel nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = ResourceIds.layout_contact_info;
      LinearLayout contactInfoLayout = rootView.findViewById(id);
      if (contactInfoLayout == null) {
        break missingId;
      }

      id = ResourceIds.progress_contact_info;
      KsProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.recycler_view_list_details;
      KsRecyclerView detailsRecyclerView = rootView.findViewById(id);
      if (detailsRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a NestedScrollView; a different root type throws
      // ClassCastException here after every child lookup has succeeded.
      return new ContactDetailsBinding((NestedScrollView) rootView, avatarImage, nameLabel,
          contactInfoLayout, progressBar, detailsRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
