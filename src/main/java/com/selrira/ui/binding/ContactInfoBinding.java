/*
 * Binds the contact info layout: avatar image and its FrameLayout container, name and last-time
 * labels, details list and progress bar, all inside a NestedScrollView root. Both inflate
 * overloads build the layout and delegate to bind. bind resolves the six children in order and
 * stops at the first one it cannot find. The finished binding is immutable, so callers hold it for
 * the life of the view and read fields directly.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView;
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsProgressBar;

public final class ContactInfoBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final KsNameInitialsCircularImageView avatarImage;

  @NonNull
  public final KsLabel nameLabel;

  @NonNull
  public final KsLabel lastTimeLabel;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final KsRecyclerView detailsRecyclerView;

  @NonNull
  public final KsProgressBar progressBar;

  private ContactInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull KsNameInitialsCircularImageView avatarImage, @NonNull KsLabel nameLabel,
      @NonNull KsLabel lastTimeLabel, @NonNull FrameLayout avatarContainer,
      @NonNull KsRecyclerView detailsRecyclerView, @NonNull KsProgressBar progressBar) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameLabel = nameLabel;
    this.lastTimeLabel = lastTimeLabel;
    this.avatarContainer = avatarContainer;
    this.detailsRecyclerView = detailsRecyclerView;
    this.progressBar = progressBar;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout's own root, not the parent. The
    // optional addView afterwards does the attaching and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.ks_layout_contact_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order of the lookups decides which id is reported when several views are absent, because
    // only the first failure is thrown. For example, a layout missing both the last-time label and
    // the progress bar reports the label.
    missingId: {
      id = ResourceIds.ks_id_img_avatar;
      KsNameInitialsCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_label_contact_name;
      KsLabel nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_label_last_time;
      KsLabel lastTimeLabel = rootView.findViewById(id);
      if (lastTimeLabel == null) {
        break missingId;
      }

      // The avatar container is found by its own id as a descendant of the root, separately from
      // the avatar image inside it. Both must exist for bind to succeed.
      id = ResourceIds.ks_id_rl_container_avatar;
      FrameLayout avatarContainer = rootView.findViewById(id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_table_listDetails;
      KsRecyclerView detailsRecyclerView = rootView.findViewById(id);
      if (detailsRecyclerView == null) {
        break missingId;
      }

      id = ResourceIds.ks_layout_contact_info_progress;
      KsProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Casting the root to NestedScrollView throws ClassCastException if the layout's top element
      // is another type, even though all six children were found.
      return new ContactInfoBinding((NestedScrollView) rootView, avatarImage, nameLabel,
          lastTimeLabel, avatarContainer, detailsRecyclerView, progressBar);
    }
    // Only reached through a break, so id holds the first absent view; its resource name becomes
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
