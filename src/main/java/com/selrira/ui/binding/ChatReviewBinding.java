/*
 * Gives typed access to the views of the chat review screen, which shows a zoomable photo or a
 * file preview with save and share icons, a progress indicator and a toolbar. Both inflate
 * overloads create the layout and pass it to bind. bind requires eight child views in a fixed
 * order and casts the root to CoordinatorLayout. When a lookup returns null, bind stops and throws
 * a NullPointerException naming that view's ID.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsProgressBar;

/**
 * Class used to access view binding for views included in {@code R.layout.ks_activity_chat_review}.
 */
public final class ChatReviewBinding {
  /**
   * Unlike the scroll-based bindings, there is no second field for the root; it is reachable only
   * through getRootView.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A PhotoView from the chrisbanes PhotoView library, so the view with this ID must be of that
   * type or a subclass.
   */
  @NonNull
  public final PhotoView photoPreview;

  @NonNull
  public final KsImageView saveIcon;

  @NonNull
  public final KsImageView shareIcon;

  @NonNull
  public final KsProgressBar progressView;

  @NonNull
  public final KsImageView filePreview;

  @NonNull
  public final KsLabel fileNameLabel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind with all references already checked for null.
   */
  private ChatReviewBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull PhotoView photoPreview, @NonNull KsImageView saveIcon,
      @NonNull KsImageView shareIcon, @NonNull KsProgressBar progressView,
      @NonNull KsImageView filePreview, @NonNull KsLabel fileNameLabel, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.photoPreview = photoPreview;
    this.saveIcon = saveIcon;
    this.shareIcon = shareIcon;
    this.progressView = progressView;
    this.filePreview = filePreview;
    this.fileNameLabel = fileNameLabel;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ChatReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the chat review root itself. The parent
    // only helps build its layout params.
    View root = inflater.inflate(LayoutIds.ks_activity_chat_review, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReviewBinding bind(@NonNull View rootView) {
    // Each step stores its ID before the lookup, so after the first null result the reported ID
    // matches the missing view.
    int viewId;
    viewId = ResourceIds.app_bar_layout;
    AppBarLayout appBar = rootView.findViewById(viewId);
    if (appBar != null) {
      viewId = ResourceIds.id_image_photo_preview;
      PhotoView photoPreview = rootView.findViewById(viewId);
      if (photoPreview != null) {
        viewId = ResourceIds.ks_ic_imageview_save;
        KsImageView saveIcon = rootView.findViewById(viewId);
        if (saveIcon != null) {
          viewId = ResourceIds.ks_ic_imageview_share;
          KsImageView shareIcon = rootView.findViewById(viewId);
          if (shareIcon != null) {
            viewId = ResourceIds.ks_id_circular_progress_view;
            KsProgressBar progressView = rootView.findViewById(viewId);
            if (progressView != null) {
              viewId = ResourceIds.ks_id_iv_file_preview;
              KsImageView filePreview = rootView.findViewById(viewId);
              if (filePreview != null) {
                viewId = ResourceIds.ks_id_label_file_name;
                KsLabel fileNameLabel = rootView.findViewById(viewId);
                if (fileNameLabel != null) {
                  viewId = ResourceIds.toolbar;
                  Toolbar toolbar = rootView.findViewById(viewId);
                  if (toolbar != null) {
                    // All eight lookups succeeded. The root cast throws ClassCastException if it
                    // is not a CoordinatorLayout.
                    return new ChatReviewBinding((CoordinatorLayout) rootView, appBar, photoPreview,
                        saveIcon, shareIcon, progressView, filePreview, fileNameLabel, toolbar);
                  }
                }
              }
            }
          }
        }
      }
    }
    // For example, with the app bar, photo preview and save icon present but the share icon
    // absent, viewId is ks_ic_imageview_share, and that name is reported.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
